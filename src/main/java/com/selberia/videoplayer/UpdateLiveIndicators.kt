/*
 * Pushes whether the player's current media item is live into the player view's live indicators
 * through the setLiveIndicators extension.
 */
package com.selberia.videoplayer

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.selberia.videoplayer.utils.setLiveIndicators

internal val updateLiveIndicators: suspend (PlayerView, ExoPlayer) -> Unit = { playerView: PlayerView, exoPlayer: ExoPlayer ->
    playerView.setLiveIndicators(exoPlayer.isCurrentMediaItemLive)
}
