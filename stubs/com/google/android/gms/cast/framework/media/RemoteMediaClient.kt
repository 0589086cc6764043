// Stand-in for the Cast SDK's RemoteMediaClient, with the receiver's part: the device loads the
// item sent to it, lists the text tracks it finds in the stream (the device's text languages) and
// records which tracks the sender made active.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaTrack

class RemoteMediaClient internal constructor(private val device: CastDevice) {
    var mediaInfo: MediaInfo? = null
        private set
    var activeTrackIds = longArrayOf()
        private set

    fun load(info: MediaInfo) {
        val textTracks = device.textTrackLanguages.mapIndexed { i, language ->
            MediaTrack(i + 1L, MediaTrack.TYPE_TEXT, language)
        }
        mediaInfo = MediaInfo(info.contentId, textTracks)
        activeTrackIds = longArrayOf()
    }

    fun hasMediaSession() = mediaInfo != null

    fun setActiveMediaTracks(trackIds: LongArray) {
        activeTrackIds = trackIds
    }
}
