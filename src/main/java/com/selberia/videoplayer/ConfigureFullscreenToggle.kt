/*
 * Flips a shared fullscreen flag and reports the resulting presentation mode to a callback.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.MutableState

internal class ConfigureFullscreenToggle(
    private val onPresentationChanged: (String) -> Unit,
    private val isFullscreen: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        isFullscreen.value = !isFullscreen.value
        // Runs after the flip, so true reports "fullscreen" and false reports "inline".
        onPresentationChanged.invoke(if (isFullscreen.value) "fullscreen" else "inline")
    }

}
