/*
 * Each call returns a new Compose MutableState set to false, so callers never share one fullscreen
 * flag.
 */
package com.selberia.videoplayer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object FullscreenStateInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
