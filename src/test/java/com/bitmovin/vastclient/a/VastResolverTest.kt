/*
 * Checks d, an ad source pulled through k.next() until it returns null, with a fake wrapper
 * resolver that answers from a per-wrapper map and asserts that each call carries a depth limit of
 * 5. The tests fix the order in which results come out, how a wrapper expands into its resolved
 * ads with their wrapper chain, and how a failed wrapper is reported.
 */
package com.bitmovin.vastclient.a

import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class VastResolverTest {
    private val resolutions = mutableMapOf<Wrapper, Result<List<Ad>, Throwable>>()
    private val resolver = object : s {
        override suspend fun a(wrapper: Wrapper, maxDepth: Int, chain: List<Wrapper>): Result<List<Ad>, Throwable> {
            assertEquals(5, maxDepth)
            return resolutions.getValue(wrapper)
        }
    }

    private fun resolve(vararg ads: Ad): List<u> = runBlocking {
        val source: k = d(ads.toList(), resolver = resolver)
        // Keeps pulling until next returns null and collects the results in order.
        buildList { while (true) add(source.next() ?: break) }
    }

    @Test
    fun returnsInlinesInSequenceOrder() {
        val (first, second, unsequenced) = listOf(InLine(1), InLine(2), InLine())
        // The unsequenced inline comes first, and the sequenced ones follow in ascending sequence
        // regardless of input order.
        assertEquals(
            listOf(u.b(unsequenced, emptyList()), u.b(first, emptyList()), u.b(second, emptyList())),
            resolve(second, unsequenced, first)
        )
    }

    @Test
    fun expandsWrappersIntoTheirResolvedAds() {
        val outer = Wrapper(1)
        val inner = Wrapper(2)
        val (a1, a2, dropped) = listOf(InLine(1), InLine(3), InLine())
        val (onlyFirst, notTaken) = listOf(InLine(), InLine())
        val last = InLine(3)
        // From the outer wrapper's ads, the unsequenced one is left out and the rest follow in
        // sequence; from the inner wrapper's ads, none of which is sequenced, only the first is
        // taken.
        resolutions[outer] = Ok(listOf(dropped, a2, inner, a1))
        resolutions[inner] = Ok(listOf(onlyFirst, notTaken))
        // The outer wrapper, at sequence 1, is fully expanded before last, at sequence 3, and each
        // result carries the wrappers it came through, outermost first.
        assertEquals(
            listOf(
                u.b(a1, listOf(outer)),
                u.b(onlyFirst, listOf(outer, inner)),
                u.b(a2, listOf(outer)),
                u.b(last, emptyList())
            ),
            resolve(last, outer)
        )
    }

    @Test
    fun returnsTheErrorResultWhenResolutionFails() {
        val wrapper = Wrapper(1)
        val after = InLine(2)
        val error = IllegalStateException("no ads")
        resolutions[wrapper] = Err(error)
        // The failed wrapper yields one error result in its place, and resolution continues with
        // the next ad.
        assertEquals(listOf(u.a(error, wrapper, emptyList()), u.b(after, emptyList())), resolve(after, wrapper))
    }
}
