/*
 * Handles an audio-selection event by storing the first available format whose language matches
 * the request as the selected track, then closing any open track dialog. Other event types, or an
 * empty track list, change nothing.
 */
package com.selberia.videoplayer

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.Format

import com.selberia.videoplayer.settingsOverlays.TrackSettingsDialogType

internal val handleAudioSelectedEvent: suspend (
    PlayerEvent,
    Boolean,
    SnapshotStateList<Format>,
    MutableState<Format?>,
    MutableState<TrackSettingsDialogType>
) -> Unit = { event: PlayerEvent,
              hasAudioTracks: Boolean,
              audioTracksAvailable: SnapshotStateList<Format>,
              audioTrackSelected: MutableState<Format?>,
              currentDialogType: MutableState<TrackSettingsDialogType> ->
    if (event is PlayerEvent.OnAudioSelected && hasAudioTracks) {
        Log.i("DraraRaViewLogs", "OnAudioSelected Observed $event")
        // Find the audio track matching the selected language
        var newAudioTrackSelected: Format? = null
        for (audioTrack in audioTracksAvailable) {
            if (event.language == audioTrack.language) {
                newAudioTrackSelected = audioTrack
                // Stops at the first match, so formats sharing a language resolve to the earliest
                // one in the list.
                break
            }
        }
        // With no match the selection becomes null instead of keeping the previous track.
        audioTrackSelected.value = newAudioTrackSelected
        // Closes whichever dialog is open, not only Audio.
        if (currentDialogType.value != TrackSettingsDialogType.None) {
            currentDialogType.value = TrackSettingsDialogType.None
        }
    }
}
