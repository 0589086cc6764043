/*
 * Opens the Settings dialog by writing it into the shared dialog-type state; unlike the audio and
 * subtitle toggles, a second call never closes it.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.MutableState

import com.selberia.videoplayer.settingsOverlays.TrackSettingsDialogType

internal class ConfigureSettingsAction(
    private val currentDialogType: MutableState<TrackSettingsDialogType>
) : () -> Unit {
    override operator fun invoke() {
        currentDialogType.value = TrackSettingsDialogType.Settings
    }
}
