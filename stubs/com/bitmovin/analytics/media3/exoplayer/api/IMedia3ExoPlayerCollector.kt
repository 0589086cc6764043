// Stand-in for the analytics SDK's media3 ExoPlayer collector: a plain collector that keeps its
// config, metadata and the player it is attached to; it sends nothing anywhere.
package com.bitmovin.analytics.media3.exoplayer.api

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata

interface IMedia3ExoPlayerCollector {
    fun attachPlayer(player: ExoPlayer)
    fun detachPlayer()
    fun setSourceMetadata(sourceMetadata: SourceMetadata)

    companion object {
        fun create(
            context: Context,
            analyticsConfig: AnalyticsConfig,
            defaultMetadata: DefaultMetadata
        ): IMedia3ExoPlayerCollector = Collector(analyticsConfig, defaultMetadata)
    }
}

private class Collector(
    val analyticsConfig: AnalyticsConfig,
    val defaultMetadata: DefaultMetadata
) : IMedia3ExoPlayerCollector {
    var player: ExoPlayer? = null
    var metadata: SourceMetadata? = null

    override fun attachPlayer(player: ExoPlayer) {
        this.player = player
    }

    override fun detachPlayer() {
        player = null
    }

    override fun setSourceMetadata(sourceMetadata: SourceMetadata) {
        metadata = sourceMetadata
    }
}
