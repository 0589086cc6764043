/*
 * Shows a subtitle picker as a scrolling Compose column: a heading in landscape only, an "Off"
 * entry, then one entry per Format in the given list. Each entry reports its choice through
 * onSubtitleTrackSelected and can close the dialog through dismissDialog. The column's width
 * depends on orientation and on whether DeviceType reports a TV. Once the column is placed, an
 * effect moves focus into it; on TV, each entry records its index in focusedItemIndex when it
 * gains focus, and the column's key handler reads that index to decide which D-pad presses to
 * swallow.
 */
package com.selberia.videoplayer.settingsOverlays

import android.content.res.Configuration
import android.view.KeyEvent
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import com.selberia.videoplayer.R
import com.selberia.videoplayer.utils.DeviceType
import kotlinx.coroutines.flow.first

@OptIn(UnstableApi::class)
@Composable
fun SubtitleTracksDialog(
    isFromSettings: Boolean,
    subtitleTracksAvailable: List<Format>,
    selectedTrack: Format?,
    modifier: Modifier = Modifier,
    onSubtitleTrackSelected: (Format?) -> Unit,
    dismissDialog: () -> Unit = {},
) {
    val context = LocalContext.current

    val screenWidth = LocalConfiguration.current.screenWidthDp.dp

    // Determine if the device is in landscape mode
    val configuration = LocalConfiguration.current
    // Keyed on the Configuration object, so a rotation that produces a new configuration rebuilds
    // the flag.
    val isLandscape = remember(configuration) {
        mutableStateOf(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    // Sets the column's minimum width as a fraction of screen width. On a 960dp landscape TV this
    // is 960 * 0.25 = 240dp, on a 960dp landscape non-TV device 192dp, and in portrait a 400dp
    // screen gives 140dp. The only key is the orientation flag, so the width is recomputed when
    // orientation flips.
    val desiredWidth = remember(isLandscape.value) {
        if (isLandscape.value) {
            screenWidth * if (DeviceType.isTv(context)) 0.25f else 0.2f
        } else {
            screenWidth * 0.35f
        }
    }

    val trackLanguages = remember { mutableStateListOf<String>() }
    // Holds the index last reported by an entry that gained focus; it starts at -1 and is not
    // reset when focus leaves an entry.
    val focusedItemIndex = remember { mutableIntStateOf(-1) }
    val scrollState = rememberScrollState()
    val focusRequester = remember { FocusRequester() }
    // Set to true by onPlaced; the launch effect waits on it before requesting focus.
    val isPlaced = remember { mutableStateOf(false) }

    // Runs again whenever the track list changes, and refocuses the column once it is placed:
    // focus enters a group only through placed items.
    LaunchedEffect(subtitleTracksAvailable) {
        subtitleTracksAvailable.forEach {
            // Tracks with no language tag fall back to UNKNOWN_LANGUAGE.
            trackLanguages.add(it.language ?: UNKNOWN_LANGUAGE)
        }
        snapshotFlow { isPlaced.value }.first { it }
        focusRequester.requestFocus()
    }

    // IntrinsicSize.Max sizes the column to its widest entry, and widthIn then raises that to at
    // least desiredWidth.
    Column(
        modifier = modifier
            .width(IntrinsicSize.Max)
            .widthIn(min = desiredWidth)
            .fillMaxHeight()
            .focusRequester(focusRequester)
            .onPlaced { isPlaced.value = true }
            .focusGroup()
            .background(colorResource(R.color.black_dialog_bg))
            .verticalScroll(scrollState)
            .then(
                if (DeviceType.isTv(context)) {
                    // Returning true consumes the key, so the default focus move does not happen;
                    // returning false lets the key through.
                    Modifier.onKeyEvent {
                        when (it.nativeKeyEvent.keyCode) {
                            // Up is swallowed only while the recorded index is -1, which holds
                            // before any entry has reported focus.
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                focusedItemIndex.intValue == -1
                            }

                            // Down is swallowed when the focused entry is the last track, e.g.
                            // index 2 with three tracks, so focus cannot move past the bottom.
                            // With an empty list lastIndex is -1, which matches the initial index.
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                focusedItemIndex.intValue == subtitleTracksAvailable.lastIndex
                            }

                            // Sideways presses are always consumed, which keeps focus inside the
                            // dialog.
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                true
                            }

                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                true
                            }
                            // Back closes the dialog through the callback and is consumed, so it
                            // does not also reach outer handlers.
                            KeyEvent.KEYCODE_BACK -> {
                                dismissDialog()
                                true
                            }

                            else -> {
                                false
                            }
                        }
                    }
                } else {
                    Modifier
                }
            ),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // The heading and its spacer appear only in landscape.
        if (isLandscape.value){
        Text(
            text = "Subtitles",
            modifier = Modifier.padding(horizontal = getOverlayHeadingPadding(context)),
            color = colorResource(R.color.white),
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.dm_sans_bold)), // Apply DM Sans Bold font
            textAlign = TextAlign.Start,
        )

        Spacer(modifier = Modifier.height(18.dp))
        }

        // The Off entry counts as selected when selectedTrack is null.
        TrackItemOff(
            isSelected = selectedTrack == null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getOverlayItemPadding(context)),
            onSubtitleTrackSelected = onSubtitleTrackSelected,
            onDismiss = dismissDialog,
            onFocusChange = { isFocussed, trackIndex ->
                if (isFocussed) {
                    focusedItemIndex.intValue = trackIndex
                }
            },
        )

        // Selection compares Formats with ==, so the entry equal to selectedTrack is the one
        // marked.
        subtitleTracksAvailable.forEachIndexed { index, it ->
            TrackItem(
                index = index,
                track = it,
                isSelected = selectedTrack == it,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = getOverlayItemPadding(context)),
                onTrackSelected = onSubtitleTrackSelected,
                onDismiss = dismissDialog,
                onFocusChange = { isFocussed, trackIndex ->
                    if (isFocussed) {
                        focusedItemIndex.intValue = trackIndex
                    }
                },
            )
        }
    }

    // Keyed on Unit, so this runs once when the dialog enters composition and not when
    // selectedTrack or the list changes later.
    LaunchedEffect(Unit) {
        // Adds one to account for the Off entry. If selectedTrack is null or not in the list,
        // indexOfFirst gives -1 and the result is 0; if the second track is selected, the result
        // is 2.
        val selectedTrackIndex =
            subtitleTracksAvailable.indexOfFirst { it == selectedTrack } + 1 // +1 because of the "Off" item
        scrollState.animateScrollTo(selectedTrackIndex)
    }
}
