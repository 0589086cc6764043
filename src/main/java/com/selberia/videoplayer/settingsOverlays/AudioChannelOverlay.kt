/*
 * Shows the available audio tracks as a scrollable, focusable column and reports the picked Format
 * through onAudioTrackSelected. Its minimum width comes from the screen width and orientation, and
 * the heading appears only in landscape. On first composition, and whenever the track list
 * changes, focus is requested on the column, which is a focus group. Each TrackItem reports focus
 * gains through onFocusChange into focusedItemIndex. On TV, the key handler reads that index to
 * decide whether up and down presses are swallowed at the list edges.
 */
package com.selberia.videoplayer.settingsOverlays

import android.content.res.Configuration
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import com.selberia.videoplayer.R
import com.selberia.videoplayer.utils.DeviceType

@Composable
internal fun AudioTracksDialog(
    isFromSettings: Boolean,
    audioTracksAvailable: List<Format>,
    selectedTrack: Format?,
    onAudioTrackSelected: (Format) -> Unit,
    dismissDialog: () -> Unit = {},
    modifier: Modifier = Modifier
) {

    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Keyed on configuration, so orientation is re-read each time a new configuration object
    // arrives, such as after a rotation.
    val isLandscape by remember(configuration) {
        mutableStateOf(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }
    // Minimum width as a fraction of screen width: 0.25 for landscape TV, 0.20 for other landscape
    // and 0.35 for portrait. A 960dp landscape TV screen gives 240dp. This is recomputed only when
    // isLandscape changes.
    val desiredWidth = remember(isLandscape) {
        if (isLandscape) screenWidth * (if (DeviceType.isTv(context)) 0.25f else 0.20f) else screenWidth * 0.35f
    }

    val scrollState = rememberScrollState()
    val focusRequester = remember { FocusRequester() }
    // Index of the last item that gained focus. It is -1 until any item reports focus and is not
    // reset when focus leaves.
    val focusedItemIndex = remember { mutableIntStateOf(-1) }

    // Runs on first composition and again whenever the track list changes, requesting focus for
    // the column.
    LaunchedEffect(audioTracksAvailable) {
        focusRequester.requestFocus()
    }

    Column(
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .width(IntrinsicSize.Max)
            .widthIn(min = desiredWidth)
            .fillMaxHeight()
            .focusRequester(focusRequester)
            .focusGroup()
            .background(colorResource(id = R.color.black_dialog_bg))
            .verticalScroll(scrollState)
            .then(
                if (DeviceType.isTv(context)) {
                    // Consume keys that would move focus out of the dialog at its edges
                    Modifier.onKeyEvent {
                        // Returning true consumes the key. Up is consumed only at index 0 and down
                        // only at the last index: with 3 tracks, down is swallowed at index 2.
                        // Elsewhere these keys go on to normal focus handling. Left and right are
                        // always consumed.
                        when (it.nativeKeyEvent.keyCode) {
                            KeyEvent.KEYCODE_BACK -> {
                                dismissDialog.invoke()
                                true
                            }

                            KeyEvent.KEYCODE_DPAD_UP -> {
                                focusedItemIndex.intValue == 0
                            }

                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                // With an empty list, size - 1 is -1, which matches the initial
                                // index, so down is consumed.
                                focusedItemIndex.intValue == audioTracksAvailable.size - 1
                            }

                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                true
                            }

                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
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
            )
    ) {
        if (isLandscape) {
            Text(
                text = "Audio Tracks",
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .padding(horizontal = getOverlayHeadingPadding(context)),
                color = colorResource(id = R.color.white),
                fontSize = 14.sp,
                fontFamily = FontFamily(listOf(Font(R.font.dm_sans_bold))),
            )
            Spacer(modifier = Modifier.height(18.dp))
        }
        audioTracksAvailable.forEachIndexed { index, format ->
            val isSelected = selectedTrack == format
            TrackItem(
                index = index,
                track = format,
                isSelected = isSelected,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = getOverlayItemPadding(context)),
                onTrackSelected = onAudioTrackSelected,
                onDismiss = dismissDialog,
                onFocusChange = remember {
                    { isFocused: Boolean, itemIndex: Int ->
                        if (isFocused) {
                            // Only focus gains are recorded. The remembered lambda writes through
                            // the state holder, so keeping one instance across recompositions
                            // still updates the index.
                            focusedItemIndex.intValue = itemIndex
                        }
                    }
                }
            )
        }
    }
}
