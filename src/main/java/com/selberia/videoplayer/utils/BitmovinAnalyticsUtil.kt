/*
 * Builds and attaches a Bitmovin analytics collector for a Media3 ExoPlayer from a VideoInfo. The
 * licence key is read from manifest meta-data and turned into an AnalyticsConfig. That config is
 * combined with default metadata to create the collector, and a failure during creation gives null
 * instead of an exception. Callers then pass that nullable collector to
 * attachCollectorToExoPlayer, which binds the player and sets per-source metadata.
 */
package com.selberia.videoplayer.utils

import android.content.Context
import android.util.Log
import androidx.media3.exoplayer.ExoPlayer
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.analytics.media3.exoplayer.api.IMedia3ExoPlayerCollector
import com.selberia.videoplayer.models.VideoInfo

const val metaDataLicenceKey = "ON_AIR_PLAYER_BITMOVIN_ANALYTICS_LICENSE_KEY"
const val CDN_PROVIDER: String = "On Air Player - Media3 Exoplayer"

val Context.licenceKey: String?
    get() {
        // Any exception from the manifest lookup, including the IllegalArgumentException it throws
        // for an unknown package, is printed and mapped to null.
        return try {
            getMetaDataFromManifest(metaDataLicenceKey)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

fun VideoInfo.makeDefaultMetaData(context: Context): DefaultMetadata {
    return DefaultMetadata(
        CDN_PROVIDER,
        this.analyticsInfo?.userId,
        CustomData(
            customData1 = this.analyticsInfo?.appVersion?.let { "App Version : $it" }
        )
    )
}

fun VideoInfo.makeSourceMetaData(): SourceMetadata {
    return SourceMetadata(
        title = this.title,
        videoId = this.analyticsInfo?.sku,
        cdnProvider = CDN_PROVIDER
    )
}

internal fun IMedia3ExoPlayerCollector?.attachCollectorToExoPlayer(
    videoInfo: VideoInfo,
    exoPlayer: ExoPlayer
) {
    // With a null receiver both calls are skipped, so a failed collector creation just leaves
    // analytics off.
    this?.attachPlayer(exoPlayer)
    this?.setSourceMetadata(videoInfo.makeSourceMetaData())

    // Log the attachment
    Log.i("DraraRaViewLogs", " $this Attached Bitmovin analytics")
}

const val keyNotFoundException: String = "Bitmovin licence key cant be found in the meta data."

fun Context.makeAnalyticsConfig(): AnalyticsConfig {
    return licenceKey?.let {
        AnalyticsConfig(
            licenseKey = it
        )
    } ?: run {
        // A missing key ends up here; makeAnalyticsCollector catches this and returns null.
        throw IllegalArgumentException(keyNotFoundException)
    }
}

internal fun Context.makeAnalyticsCollector(videoInfo: VideoInfo): IMedia3ExoPlayerCollector? {
    return try {
        IMedia3ExoPlayerCollector.create(
            context = applicationContext,
            analyticsConfig = makeAnalyticsConfig(),
            defaultMetadata = videoInfo.makeDefaultMetaData(this)
        )
    } catch (e: Exception) {
        // key not found
        e.printStackTrace()
        null
    }
}
