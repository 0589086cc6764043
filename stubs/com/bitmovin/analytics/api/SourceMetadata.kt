// Stand-in for the analytics SDK's SourceMetadata: metadata of the source being played.
package com.bitmovin.analytics.api

data class SourceMetadata(
    val title: String?,
    val videoId: String?,
    val cdnProvider: String?,
)
