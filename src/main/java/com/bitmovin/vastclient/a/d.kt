/*
 * Walks a queue of ads sorted by sequence, returning each inline with its wrapper chain and
 * expanding each wrapper in place. A resolved wrapper's ads go to the queue head with that wrapper
 * appended to their chain; a failed resolution yields a result built from the error.
 */
package com.bitmovin.vastclient.a

import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok

/**
 * Resolves wrapper and wrapper redirects until reaching inlines. Expands the sequence
 * of ads.
 */
class d(
    ads: List<Ad>,
    private val maxDepth: Int = 5,
    private val resolver: s
) : k {
    private val queue = ads.sortedWith(compareBy<Ad> { it.sequence }).map { n(it) }.toMutableList()

    override suspend fun next(): u? {
        while (true) {
            // A successful wrapper returns null, so the loop moves on to the newly queued ads;
            // only an empty queue ends it with null.
            return resolve(queue.removeFirstOrNull() ?: return null) ?: continue
        }
    }

    private suspend fun resolve(entry: n): u? = when (val ad = entry.a()) {
        // inlines
        is InLine -> u.b(ad, entry.b())
        // wrappers and redirects
        is Wrapper -> resolveWrapper(ad, entry.b())
    }

    private suspend fun resolveWrapper(wrapper: Wrapper, chain: List<Wrapper>): u.a? =
        when (val resolved = resolver.a(wrapper, maxDepth, chain)) {
            is Err -> u.a(resolved.error, wrapper, chain)
            is Ok -> {
                val (withSequence, withoutSequence) = resolved.value.partition { it.sequence != null }
                // Sequenced ads are kept in order, e.g. [3, none, 1] gives [1, 3]; only when none
                // has a sequence is the first unsequenced ad used.
                val next = withSequence.sortedWith(compareBy<Ad> { it.sequence })
                    .ifEmpty { withoutSequence.take(1) }
                    .map { n(it, chain + wrapper) }
                queue.addAll(0, next)
                null
            }
        }
}
