package com.bitmovin.vastclient.a

import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.Wrapper

/**
 * Queue entry: an ad and the chain of wrappers that led to it, outermost first.
 */
class n(
    private val ad: Ad,
    private val chain: List<Wrapper> = emptyList()
) {
    fun a(): Ad = ad

    fun b(): List<Wrapper> = chain
}
