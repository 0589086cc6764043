/*
 * Renders the rows of a track-selection overlay: one row per audio or subtitle Format, plus an
 * "Off" row that passes null to clear subtitles. Each row tracks its own focus through one
 * MutableInteractionSource and reports focus changes to the caller with its index, or -1 for the
 * Off row. Clicking an unselected row selects it, and clicking the selected row dismisses the
 * overlay. The size helpers at the end pick heights, font sizes and paddings by TV versus other
 * devices and by orientation, so both row types match.
 */
package com.selberia.videoplayer.settingsOverlays

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Format
import com.selberia.videoplayer.R
import com.selberia.videoplayer.settingsOverlays.TvFocusIndicators.MyHighlightIndication
import com.selberia.videoplayer.utils.DeviceType
import com.selberia.videoplayer.utils.buildLanguageString

// This file contains composable item for the overlay


/**
 * Composable for individual audio/subtitle track items.
 */
@Composable
fun TrackItem(
    index: Int,
    track: Format,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onTrackSelected: (Format) -> Unit,
    onDismiss: () -> Unit,
    onFocusChange: (Boolean, Int) -> Unit,
) {
    // The remembered indication keeps one instance across recompositions; it is passed to
    // clickable only on TV, so other devices show no press or focus highlight.
    val indication = remember { MyHighlightIndication() }
    // The same source feeds both focusable and clickable, so isFocused reflects focus gained
    // through either; reading it as state recomposes the row with new colours when focus moves.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Only TrackItem owns a FocusRequester, so only real track rows can pull focus to themselves;
    // the Off row never does.
    val focusRequester = remember { FocusRequester() }
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val isInLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Keyed on isSelected, so this runs when the row first appears already selected and again
    // whenever it becomes selected, landing focus on the current track; turning unselected does
    // nothing.
    LaunchedEffect(isSelected) {
        if (isSelected) {
            focusRequester.requestFocus()
        }
    }
    // Keyed on isFocused, so it also fires once on first composition with false, meaning the list
    // receives (false, index) for every row as it appears.
    LaunchedEffect(isFocused) {
        onFocusChange(isFocused, index) // Notify the list about focus state change
    }

    // focusRequester comes before focusable in the chain so that requestFocus targets this row's
    // focus node.
    Box(
        modifier = modifier
            .height(context.getOverlayItemHeight(isInLandscape))
            .focusRequester(focusRequester)
            .focusable(true, interactionSource)
            .clickable(
                interactionSource = interactionSource,
                indication = if (DeviceType.isTv(context)) indication else null,
                enabled = true,
                onClick = {
                    if (!isSelected) {
                        // Only an unselected track is handed to the caller; clicking the
                        // already-selected track just closes the overlay instead of re-selecting
                        // it.
                        onTrackSelected(track)
                    } else
                    //just dismiss
                        onDismiss()
                },
            ),
        contentAlignment = Alignment.CenterStart

    ) {
        // The Row repeats the item height so the fillMaxHeight indicator spans it minus the 12dp
        // padding, for example a 60dp TV row gives a 36dp bar.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(context.getOverlayItemHeight(isInLandscape))
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selected Red Indicator
            if (isSelected && !isFocused) {
                // The bar shows only when the row is selected and not focused, since while focused
                // the colour change and highlight already mark the row.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(2.dp)
                        .background(color = colorResource(R.color.red)) // Red bar
                )
            }
            //  text with alignment
            Text(
                text = buildLanguageString(track),
                modifier = Modifier.padding(horizontal = 12.dp),
                color = if (isFocused)
                    colorResource(R.color.black)
                else
                    colorResource(R.color.white),//White
                fontSize = context.getOverlayItemFontSize(isInLandscape), fontFamily = FontFamily(
                    Font(
                        if (isSelected) R.font.dm_sans_bold else R.font.dm_sans_light
                    )
                ), textAlign = TextAlign.Start
            )
        }
    }
}


// This is for when user wants to turn off the captions
@Composable
fun TrackItemOff(
    label: String = "Off",
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onSubtitleTrackSelected: (Format?) -> Unit,
    onDismiss: () -> Unit,
    onFocusChange: (Boolean, Int) -> Unit,
) {
    // Same focus and indication setup as TrackItem, but without a FocusRequester, so a selected
    // Off row does not take focus on its own.
    val indication = remember { MyHighlightIndication() }
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Logs the focus state on every recomposition of this row.
    Log.i("DraraRaViewLogs", "isFocused OFF $isFocused")
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val isInLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /***
     * Sending -1 as the index for Off Track so that it is unique
     * */
    LaunchedEffect(isFocused) {
        // Like TrackItem, this also fires once with false when the row first appears.
        onFocusChange(isFocused, -1)
    }

    Box(
        modifier = modifier
            .height(context.getOverlayItemHeight(isInLandscape))
            .focusable(true, interactionSource)
            .clickable(
                interactionSource = interactionSource,
                indication = if (DeviceType.isTv(context)) indication else null,
                enabled = true,
                onClick =
                    {
                        if (!isSelected) {
                            // Passing null is how this row asks the caller for no subtitle track
                            // at all.
                            onSubtitleTrackSelected(null)
                        } else
                        //just dismiss
                            onDismiss()

                    },
            ), contentAlignment = Alignment.CenterStart
    ) {
        // Same layout as TrackItem, so the Off row lines up with the track rows in height, padding
        // and indicator.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(context.getOverlayItemHeight(isInLandscape))
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selected Red Indicator
            if (isSelected && !isFocused) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(2.dp)
                        .background(color = colorResource(R.color.red)) // Red bar
                )
            }
            // "Off" text centered
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 12.dp),
                color = if (isFocused)
                    colorResource(R.color.black)
                else
                    colorResource(R.color.white),
                fontSize = context.getOverlayItemFontSize(isInLandscape), fontFamily = FontFamily(
                    Font(
                        if (isSelected) R.font.dm_sans_bold else R.font.dm_sans_light
                    )
                ), textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * TV always gets 60dp regardless of orientation; other devices get 48dp in landscape and 40dp in
 * portrait.
 */
fun Context.getOverlayItemHeight(isInLandscape: Boolean): Dp {
    return if (DeviceType.isTv(this)) 60.dp
    else if (isInLandscape) 48.dp else 40.dp
}

/**
 * TV and non-TV landscape both use 16sp; only non-TV portrait drops to 14sp.
 */
fun Context.getOverlayItemFontSize(isInLandscape: Boolean): TextUnit {
    return if (DeviceType.isTv(this)) 16.sp
    else if (isInLandscape) 16.sp else 14.sp
}

/**
 * Unlike the two helpers above, this takes the context as a parameter; it returns 20dp on TV and
 * 2dp elsewhere.
 */
fun getOverlayItemPadding(context: Context): Dp {
    return if (DeviceType.isTv(context)) 20.dp
    else 2.dp
}

/**
 * Returns 20dp on TV and 10dp on any other device.
 */
fun getOverlayHeadingPadding(context: Context): Dp {
    return if (DeviceType.isTv(context)) 20.dp
    else 10.dp
}
