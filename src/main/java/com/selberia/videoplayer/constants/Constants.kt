/*
 * Holds playback tuning values: seek step sizes and live thresholds in milliseconds, plus subtitle
 * text sizes per screen type.
 */
package com.selberia.videoplayer.constants

object Constants {

    /**
     * Seeking back moves 5 s, half of the 10 s forward step.
     */
    const val PLAYER_SEEK_BACK_INCREMENT =
        5000L
    const val PLAYER_SEEK_FORWARD_INCREMENT =
        10000L

    const val SUBTITLE_SIZE_PLAYER_INLINE = 35f
    const val SUBTITLE_SIZE_PLAYER_LANDSCAPE = 50f
    const val SUBTITLE_SIZE_PLAYER_TV_720_P = 32f
    const val SUBTITLE_SIZE_PLAYER_TV_1080_P = 40f
    const val SUBTITLE_SIZE_PLAYER_TV_4_K = 40f
    const val SUBTITLE_SIZE_PLAYER_TV_8_K = 42f
    const val SUBTITLE_SIZE_PLAYER_TV_SD = 30f

    const val LIVE_WINDOW_SEEK_THRESHOLD = 120 * 1000L // 2 minutes in milliseconds
    const val LIVE_EDGE_THRESHOLD = 120 * 1000L // 2 minutes in milliseconds
}
