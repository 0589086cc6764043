/*
 * Toggles the audio track dialog in a shared dialog-type state: invoking it opens Audio, or closes
 * it back to None when Audio is already showing.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.MutableState

import com.selberia.videoplayer.settingsOverlays.TrackSettingsDialogType

internal class ConfigureAudioToggle(
    private val currentDialogType: MutableState<TrackSettingsDialogType>
) : () -> Unit {
    override operator fun invoke() {
        // Any other open dialog, such as Settings or Subtitle, is replaced by Audio rather than
        // closed.
        if (currentDialogType.value == TrackSettingsDialogType.Audio) {
            currentDialogType.value = TrackSettingsDialogType.None
        } else {
            currentDialogType.value = TrackSettingsDialogType.Audio
        }
    }
}
