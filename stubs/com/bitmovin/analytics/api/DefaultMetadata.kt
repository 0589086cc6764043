// Stand-in for the analytics SDK's DefaultMetadata: metadata that applies to every source.
package com.bitmovin.analytics.api

data class DefaultMetadata(
    val cdnProvider: String?,
    val customUserId: String?,
    val customData: CustomData,
)
