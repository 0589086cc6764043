/*
 * Gives each interaction source an instance that follows its focus state, so focused components
 * get a highlight drawn by MyHighlightIndicationInstance.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.selberia.videoplayer.settingsOverlays.TvFocusIndicators

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class MyHighlightIndication : Indication {

    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance {
        val isFocused = interactionSource.collectIsFocusedAsState()
        // Keyed on the source, so the instance is rebuilt only when the source changes; the shared
        // State keeps later focus changes visible.
        return remember(interactionSource) {
            MyHighlightIndicationInstance(isFocused)
        }
    }
}
