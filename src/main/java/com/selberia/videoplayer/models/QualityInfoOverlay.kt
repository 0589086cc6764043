/*
 * Holds a message plus four flags: 4K, Dolby Atmos, Dolby Vision and HDR.
 */
package com.selberia.videoplayer.models

data class QualityInfoOverlay(
    val message: String,
    val is4k: Boolean,
    val isDolbyAtmos: Boolean,
    val isDolbyVision: Boolean,
    val isHdr: Boolean
)
