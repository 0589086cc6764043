/*
 * Draws a white rounded-rectangle highlight filling the component's bounds while a supplied
 * Boolean state is true, then always draws the content itself on top.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.selberia.videoplayer.settingsOverlays.TvFocusIndicators

import androidx.compose.foundation.IndicationInstance
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

class MyHighlightIndicationInstance(
    private val isEnabledState: State<Boolean>
): IndicationInstance {

    /**
     * Read at draw time, so each redraw reflects the current state value.
     */
    private val isEnabled get() = isEnabledState.value

    override fun ContentDrawScope.drawIndication() {
        if (isEnabled) {
            drawRoundRect(
                color = Color.White,
                topLeft = Offset.Zero,
                size = size,
                cornerRadius = CornerRadius(42.dp.toPx(), 42.dp.toPx()),
                alpha = 1f
            )
        }
        // Runs after the highlight so the content is painted over it.
        drawContent()
    }
}
