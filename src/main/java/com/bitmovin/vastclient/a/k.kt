package com.bitmovin.vastclient.a

/**
 * Source of resolved ads, pulled one at a time until it returns null.
 */
interface k {
    suspend fun next(): u?
}
