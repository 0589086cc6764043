/*
 * Toggles the subtitle dialog in a shared dialog-type state: invoking it opens Subtitle, or
 * returns to None when Subtitle is already showing.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.MutableState

import com.selberia.videoplayer.settingsOverlays.TrackSettingsDialogType

internal class ConfigureSubtitleToggle(
    private val currentDialogType: MutableState<TrackSettingsDialogType>
) : () -> Unit {
    override operator fun invoke() {
        // Any other open dialog, such as Audio or Settings, is replaced by Subtitle rather than
        // closed.
        if (currentDialogType.value == TrackSettingsDialogType.Subtitle) {
            currentDialogType.value = TrackSettingsDialogType.None
        } else {
            currentDialogType.value = TrackSettingsDialogType.Subtitle
        }
    }
}
