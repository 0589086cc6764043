/*
 * Renders the player's track-settings overlay, which shows at most one dialog chosen by the
 * caller's `currentDialogType`. `TrackSettingsDialogs` lays a full-screen layer over the player
 * and animates between the audio dialog, the subtitle dialog and the nested settings menu.
 * `SettingsDialog` keeps in local state which submenu is open and builds its menu rows with
 * `SettingsItemRow`. Track choices and dismissal only flow out through callbacks, so the caller
 * owns the dialog type and the selected tracks. While any dialog is open, focus is pulled back to
 * the animated container on each composition.
 */
package com.selberia.videoplayer.settingsOverlays

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.animation.with
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.media3.common.Format
import com.selberia.videoplayer.R
import com.selberia.videoplayer.utils.DeviceType
import com.selberia.videoplayer.utils.canShowAudioButton
import com.selberia.videoplayer.utils.canShowSubtitleButton

const val UNKNOWN_LANGUAGE = "Unknown Language"

/**
 * Draws a layer at zIndex 3 that fills its parent, with dialogs pinned to the bottom-end corner.
 * Nothing here resets `currentDialogType`, so to close a dialog the caller must set it back to
 * None, for example inside `onDismissAllDialogs`.
 */
@Composable
fun TrackSettingsDialogs(
    currentDialogType: TrackSettingsDialogType,
    subtitleTracksAvailable: List<Format>,
    selectedSubtitleTrack: Format?,
    modifier: Modifier = Modifier,
    onSettingsOptionChosen: (SettingsItem) -> Unit = {},
    onSubtitleTrackSelected: (Format?) -> Unit = {},
    audioTracksAvailable: List<Format>,
    onAudioTrackSelected: (Format) -> Unit,
    selectedAudioTrack: Format?,
    onDismissAllDialogs: () -> Unit
) {
    // Remembered so the same requester survives recomposition, which matters because
    // `requestFocus` is called on it during every composition while a dialog is open.
    val parentFocusRequester = remember { FocusRequester() }
    val parentInteractionSource = remember { MutableInteractionSource() }
    val parentIsFocused by parentInteractionSource.collectIsFocusedAsState()
    // Used only for the TV check that decides whether tapping the layer dismisses the dialogs.
    val context = LocalContext.current
    val hostView = LocalView.current
    // Fades in and slides in from the right over 300 ms. `initialOffsetX` receives the full width,
    // so with a width of 400 px the content starts at x = +400.
    val enterTransition =
        fadeIn(
            animationSpec =
                tween(
                    durationMillis = 300
                )
        ) +
                slideInHorizontally(
            animationSpec =
                tween(
                    durationMillis = 300
                ),
                    initialOffsetX = { it * 1 }
            )
    // Fades out and slides out to the left by the full width over 300 ms, so a 400 px wide dialog
    // ends at x = -400.
    val exitTransition =
        fadeOut(
            animationSpec =
                tween(
                    durationMillis = 300
                )
        ) +
                slideOutHorizontally(
            animationSpec =
                tween(
                    durationMillis = 300
                ),
                    targetOffsetX = { it * -1 }
            )

    // On touch devices, while a dialog is open, a tap on this layer calls `onDismissAllDialogs`.
    // On TV, or when the type is None, the layer has no click handler, so it does not catch taps
    // meant for the player below.
    Box(
        modifier = modifier
            .fillMaxSize()
            .zIndex(3f)
            .then(
                if (currentDialogType != TrackSettingsDialogType.None && !DeviceType.isTv(context)) {
                    Modifier.clickable(onClick = { onDismissAllDialogs() })
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.BottomEnd
    ) {
        // A change of `currentDialogType` runs the enter and exit animations at the same time. For
        // example, going from Settings to Audio slides the audio dialog in from the right while
        // the menu slides out to the left. The container is focusable so that the focus requests
        // below have a target.
        AnimatedContent(
            targetState = currentDialogType,
            transitionSpec = {
                enterTransition with exitTransition
            },
            label = "Video Options",
            modifier = Modifier
                .background(Color.Transparent)
                .focusRequester(parentFocusRequester)
                .focusable(
                    true,
                    parentInteractionSource
                )
        ) { dialogType ->
            when (dialogType) {
                // Going to None therefore plays only the exit animation of the dialog that was
                // showing.
                TrackSettingsDialogType.None -> {
                    // No dialog is shown
                }

                // Opened directly rather than through the settings menu, so it gets the shared
                // dismiss callback.
                TrackSettingsDialogType.Audio -> {
                    AudioTracksDialog(
                        isFromSettings = false,
                        audioTracksAvailable = audioTracksAvailable,
                        selectedTrack = selectedAudioTrack,
                        onAudioTrackSelected = onAudioTrackSelected,
                        dismissDialog = onDismissAllDialogs,
                    )
                }

                TrackSettingsDialogType.Subtitle -> {
                    SubtitleTracksDialog(
                        isFromSettings = false,
                        subtitleTracksAvailable = subtitleTracksAvailable,
                        selectedTrack = selectedSubtitleTrack,
                        onSubtitleTrackSelected = onSubtitleTrackSelected,
                        dismissDialog = onDismissAllDialogs,
                    )
                }

                // No dismiss callback is passed here. Inside this menu, leaving a submenu is
                // handled by the Back press in `SettingsDialog`.
                TrackSettingsDialogType.Settings -> {
                    SettingsDialog(
                        onSettingsChosen = onSettingsOptionChosen,
                        subtitleTracksAvailable = subtitleTracksAvailable,
                        selectedSubtitleTrack = selectedSubtitleTrack,
                        onSubtitleTrackSelected = onSubtitleTrackSelected,
                        audioTracksAvailable = audioTracksAvailable,
                        onAudioTrackSelected = onAudioTrackSelected,
                        selectedAudioTrack = selectedAudioTrack
                    )
                }

                else -> {}
            }
        }
    }
    if (currentDialogType != TrackSettingsDialogType.None) {
        // This runs during composition, so it fires again on every recomposition while any dialog
        // is open. It keeps pulling focus back to the animated container so D-pad and key input
        // reach the dialog. The host view takes focus first: while a view inside the player holds it,
        // the request would only move it to the next view below that one and stop there.
        hostView.requestFocus()
        parentFocusRequester.requestFocus()
    }
}

/**
 * A two-level menu. Tapping a row stores its item, which swaps the list for that item's track
 * dialog, and Back returns to the list.
 */
@Composable
fun SettingsDialog(
    modifier: Modifier = Modifier,
    onSettingsChosen: (SettingsItem) -> Unit,
    subtitleTracksAvailable: List<Format>,
    selectedSubtitleTrack: Format?,
    onSubtitleTrackSelected: (Format?) -> Unit,
    audioTracksAvailable: List<Format>,
    onAudioTrackSelected: (Format) -> Unit,
    selectedAudioTrack: Format?,
) {
    // Null means the menu list is shown. Because this is remembered state, it starts as null again
    // each time `SettingsDialog` re-enters composition, for example when the outer type leaves
    // Settings and comes back.
    var chosenSettings: SettingsItem? by remember {
        mutableStateOf(
            null
        )
    }
    // Enabled only while a submenu is open, so a Back press on the menu list itself goes to other
    // handlers.
    BackHandler(enabled = chosenSettings != null) {
        chosenSettings = null
    }
    // The end padding is 60 dp for the list and 0 dp for a submenu. It is read from
    // `chosenSettings`, which changes as soon as a row is tapped, before the content animation
    // finishes.
    AnimatedContent(
        targetState = chosenSettings,
        label = "Choose Settings",
        modifier = Modifier
            .padding(
                end = if (chosenSettings == null) {
                    60.dp
                } else {
                    0.dp
                }
            )
            .background(Color.Transparent)
    ) { settingsItem ->
        when(settingsItem) {
            // If neither check below passes, the column has no rows and shows only an empty
            // background.
            null -> {
                Column(
                    modifier = modifier
                        .wrapContentSize()
                        .background(colorResource(R.color.black_dialog_bg))
                ) {
                    // The subtitle row appears only when the extension check on the subtitle list
                    // passes, and the same holds for the audio row with its own check.
                    if(subtitleTracksAvailable.canShowSubtitleButton()) {
                        SettingsItemRow(
                            SettingsItem.Subtitle,
                            onClicked = {
                                chosenSettings = it
                            },
                            modifier = Modifier.padding(12.dp)
                        )
                    }
                    if(audioTracksAvailable.canShowAudioButton()) {
                        SettingsItemRow(
                            SettingsItem.Audio,
                            onClicked = {
                                chosenSettings = it
                            },
                            modifier = Modifier.padding(12.dp)
                        )
                    }
                }
            }

            // Choosing a track only calls the shared callback and leaves `chosenSettings`
            // unchanged. The submenu therefore stays open until Back is pressed or the outer
            // dialog is dismissed.
            SettingsItem.Audio -> {
                AudioTracksDialog(
                    isFromSettings = true,
                    audioTracksAvailable = audioTracksAvailable,
                    selectedTrack = selectedAudioTrack,
                    onAudioTrackSelected = onAudioTrackSelected,
                )
            }

            SettingsItem.Subtitle -> {
                SubtitleTracksDialog(
                    isFromSettings = true,
                    subtitleTracksAvailable = subtitleTracksAvailable,
                    selectedTrack = selectedSubtitleTrack,
                    onSubtitleTrackSelected = onSubtitleTrackSelected,
                )
            }
        }
    }
}

/**
 * Lays out one menu row as icon, title and a right arrow. The whole row reports its own item to
 * `onClicked`.
 */
@Composable
fun SettingsItemRow(
    item: SettingsItem,
    modifier: Modifier = Modifier,
    onClicked: (SettingsItem) -> Unit
) {
    // The row takes 45% of the width available to it, and is focusable so D-pad navigation can
    // reach it as well as touch.
    Row(
        modifier
            .fillMaxWidth(.45F)
            .clickable { onClicked(item) }
            .focusable(true),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painterResource(id = item.icon),
            contentDescription = item.title
        )
        // `weight(1f)` gives the title all the space left between the two images, which pushes the
        // arrow to the end of the row.
        Text(
            item.title,
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp)
                .weight(1f),
            color = colorResource(R.color.white),
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.dm_sans_light)),
            textAlign = TextAlign.Start
        )
        // The arrow reuses the item title as its content description, so screen readers hear the
        // title twice on each row.
        Image(
            painterResource(id = R.drawable.arrow_right),
            contentDescription = item.title
        )
    }
}
