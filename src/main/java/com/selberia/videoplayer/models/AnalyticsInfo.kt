/*
 * Bundles five string fields: app version, user, variant, genre and SKU.
 */
package com.selberia.videoplayer.models

data class AnalyticsInfo(
    val appVersion: String,
    val userId: String,
    val variantId: String,
    val genre: String,
    val sku: String,
)
