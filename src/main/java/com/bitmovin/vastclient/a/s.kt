package com.bitmovin.vastclient.a

import com.bitmovin.vastclient.internal.model.Ad
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.util.Result

/**
 * Resolves a wrapper into the ads it points to, following at most [maxDepth] wrappers along
 * the given chain.
 */
interface s {
    suspend fun a(wrapper: Wrapper, maxDepth: Int, chain: List<Wrapper>): Result<List<Ad>, Throwable>
}
