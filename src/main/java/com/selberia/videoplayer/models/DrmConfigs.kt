/*
 * Pairs a license URL with a DRM flag; the URL is non-null even when the flag is false.
 */
package com.selberia.videoplayer.models

data class DrmConfigs(
    val drmLicenseUrl: String,
    val hasDrm: Boolean,
)
