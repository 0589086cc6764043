package com.bitmovin.vastclient.a

import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper

/**
 * Result of resolving one ad.
 */
sealed class u {
    /** The wrapper that failed to resolve, with its error and the wrappers that led to it. */
    data class a(val error: Throwable, val wrapper: Wrapper, val chain: List<Wrapper>) : u()

    /** An inline and the wrappers that led to it, outermost first. */
    data class b(val inLine: InLine, val chain: List<Wrapper>) : u()
}
