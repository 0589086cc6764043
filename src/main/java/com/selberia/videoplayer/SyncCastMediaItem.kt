package com.selberia.videoplayer

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem

import com.selberia.videoplayer.cast.CastHelper
import com.selberia.videoplayer.utils.DeviceType

/**
 * The cast helper always receives the item, even when not casting; TV devices never start the cast
 * player here.
 */
internal val syncCastMediaItem: suspend (CastHelper, MutableState<MediaItem>, Context) -> Unit = { castHelper, mediaItem, context ->
    // Update the CastPlayer MediaItem
    castHelper.mediaItem = mediaItem.value

    // In case we're in Cast mode, start the CastPlayer
    if (!DeviceType.isTv(context) && castHelper.isCasting()) {
        castHelper.startCastPlayer()
    }
}
