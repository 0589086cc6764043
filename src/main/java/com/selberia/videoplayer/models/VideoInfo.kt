package com.selberia.videoplayer.models

/**
 * The video a player view shows, parsed by Gson from the view's videoProps JSON. Fields missing
 * from the JSON stay empty, null or false.
 */
data class VideoInfo(
    val videoUrl: String = "",
    val title: String? = null,
    val description: String? = null,
    val artistName: String? = null,
    val artworkUri: String? = null,
    val drmConfigs: DrmConfigs? = null,
    val analyticsInfo: AnalyticsInfo? = null,
    val shouldAutoPlay: Boolean = false,
    val isPipEnabled: Boolean = false,
)
