/*
 * Shows a Media3 ExoPlayer in a PlayerView inside Compose and connects it to the activity
 * lifecycle, back navigation, TV remote keys, picture-in-picture, casting, track dialogs and a
 * brief action-feedback icon. The VideoInfo is turned once into a MediaItem with a live offset
 * and, when its DRM is valid, a Widevine configuration; the player, listener, media session and
 * cast helper are each built once with remember. The player listener sets isPlayerReady, which
 * starts the effects that fill the subtitle and audio track lists and then show or hide the track
 * buttons for the current orientation. currentDialogType is shared by the dialogs, both back
 * paths, the TV key handler and focus handling, while isControllerVisible, copied from the
 * PlayerView controller, decides how TV keys are routed.
 */
package com.selberia.videoplayer

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.annotation.OptIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import androidx.media3.ui.PlayerView
import androidx.window.layout.WindowMetricsCalculator
import com.selberia.videoplayer.cast.CastHelper
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.pip.PipActionReceiver
import com.selberia.videoplayer.settingsOverlays.SettingsItem
import com.selberia.videoplayer.settingsOverlays.TrackSettingsDialogType
import com.selberia.videoplayer.settingsOverlays.TrackSettingsDialogs
import com.selberia.videoplayer.utils.DeviceType
import com.selberia.videoplayer.utils.adjustFontSizeForScreenResolution
import com.selberia.videoplayer.utils.adjustSubtitlePosition
import com.selberia.videoplayer.utils.applySelectedAudioTrack
import com.selberia.videoplayer.utils.applySelectedSubtitleTrack
import com.selberia.videoplayer.utils.buildMediaSession
import com.selberia.videoplayer.utils.canShowAudioButton
import com.selberia.videoplayer.utils.canShowSubtitleButton
import com.selberia.videoplayer.utils.clearScreenOn
import com.selberia.videoplayer.utils.filterDistinctByLanguage
import com.selberia.videoplayer.utils.getDrmHeadersMap
import com.selberia.videoplayer.utils.getDrmLicense
import com.selberia.videoplayer.utils.getInlinePlayerHeight
import com.selberia.videoplayer.utils.getTrackOfType
import com.selberia.videoplayer.utils.hasValidDrm
import com.selberia.videoplayer.utils.isPipSupported
import com.selberia.videoplayer.utils.isVisible
import com.selberia.videoplayer.utils.logConfigurationFlags
import com.selberia.videoplayer.utils.logNames
import com.selberia.videoplayer.utils.makeListener
import com.selberia.videoplayer.utils.makeAnalyticsCollector
import com.selberia.videoplayer.utils.provideExoPlayer
import com.selberia.videoplayer.utils.toMediaItem
import com.selberia.videoplayer.utils.updateIndicatorState
import com.selberia.videoplayer.utils.updatePipParams
import com.selberia.videoplayer.utils.handleScrubberVisibility
import com.selberia.videoplayer.utils.handleSubtitleViewVisibility
import com.selberia.videoplayer.utils.handleControllersVisibility
import com.selberia.videoplayer.utils.configureControlButtons
import com.selberia.videoplayer.utils.configureSubtitleView
import com.selberia.videoplayer.utils.findActionFeedBackView
import com.selberia.videoplayer.utils.findAudioTrackButton
import com.selberia.videoplayer.utils.findControllerLayout
import com.selberia.videoplayer.utils.findSettingsButton
import com.selberia.videoplayer.utils.findSubtitleButton
import com.selberia.videoplayer.utils.findTimeBar
import com.selberia.videoplayer.utils.setDetails
import com.selberia.videoplayer.utils.togglePlayPause
import com.selberia.videoplayer.utils.updateTimeBarFocusOrder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Tag passed to every Log call in this file, so one logcat filter shows the whole player flow.
 */
const val LogTag = "DraraRaViewLogs"

/**
 * Hosts one ExoPlayer inside a PlayerView and owns it, along with the media session and analytics
 * collector built here. All of them are released together in releasePlayer, which runs on
 * ON_DESTROY, when back leaves the screen or when VideoPlayer leaves the composition.
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayer(
    reactActivity: Activity,
    videoInfo: VideoInfo,
    modifier: Modifier = Modifier,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onIsPlayingChanged: (isPlaying: Boolean) -> Unit = {},
    onPlayerError: (errorMessage: String?) -> Unit = {},
    onPresentationChanged: (newPresentation: String) -> Unit = {},
    onGotoBackScreen: () -> Unit
) {
    val context = LocalContext.current
    val videoPlayerFocusRequester = remember { FocusRequester() }
    val videoPlayerConfiguration = LocalConfiguration.current
    // Recomputed on every recomposition from the activity's current window, so depHeightPx is the
    // full window height used for subtitle placement in landscape.
    val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(reactActivity)
    val depWidthPx = windowMetrics.bounds.width()
    val depHeightPx = windowMetrics.bounds.height()

    // Only written in the configuration-keyed effect below, so it holds the activity's
    // picture-in-picture flag as read at the last configuration change.
    val internalIsInPictureInPictureMode =
        remember { mutableStateOf(false) }
    // Keyed on the Configuration object, so a new configuration rebuilds this state; effects keyed
    // on its Boolean value still rerun only when the orientation actually flips.
    val videoPlayerIsInLandscape = remember(videoPlayerConfiguration) {
        mutableStateOf(videoPlayerConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    // Runs on each new configuration: it rereads the activity's picture-in-picture flag, which
    // restarts the effect that hides or shows the controller, and logs the configuration flags.
    LaunchedEffect(videoPlayerConfiguration) {
        internalIsInPictureInPictureMode.value = reactActivity.isInPictureInPictureMode
        reactActivity.logConfigurationFlags(videoPlayerConfiguration, windowMetrics)
    }

    // Saveable, so fullscreen survives activity recreation; it starts false, which ON_START and
    // ON_RESUME report as "inline".
    val videoPlayerIsFullscreen =
        rememberSaveable { mutableStateOf(false) }

    // Filled from onGloballyPositioned with the player's bounds in window coordinates; the
    // listener passes it to updatePipParams and configureButtons passes it to the control buttons.
    val videoPlayerRect = remember { mutableStateOf(Rect()) }

    // Built once with an unkeyed remember, so a different videoInfo passed later rebuilds neither
    // this item nor the player; the live target offset is 1000 ms behind the live edge.
    val mediaItem = remember {
        mutableStateOf(
            videoInfo
                .toMediaItem()
                .setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setTargetOffsetMs(1000)
                        .build()
                )
                .apply {
                    // DRM is attached only when hasValidDrm passes; otherwise the item carries no
                    // DRM configuration at all.
                    if (videoInfo.hasValidDrm()) {
                        // Widevine scheme, with the license URI from videoInfo and request headers
                        // from getDrmHeadersMap sent with each license request.
                        setDrmConfiguration(
                            MediaItem.DrmConfiguration
                                .Builder(C.WIDEVINE_UUID)
                                .setLicenseUri(videoInfo.getDrmLicense())
                                .setLicenseRequestHeaders(getDrmHeadersMap())
                                .build()
                        )
                    }
                }
                .build()
        )
    }

    // Created once and handed to provideExoPlayer, so its parameters apply from the very first
    // track selection.
    val trackSelector = remember {
        DefaultTrackSelector(context).apply {
            // Caps video selection at SD size and prefers English audio when the media offers it.
            setParameters(buildUponParameters().setMaxVideoSizeSd().setPreferredAudioLanguage("en"))
        }
    }

    // Only ever set to true, by the listener's onPlayerReady; it keys the effects that load track
    // lists, update indicators and set button visibility.
    val isPlayerReady = remember {
        mutableStateOf(false)
    }

    // A val: a captured var would keep the AndroidView update block below from being remembered, and
    // re-running it on each recomposition shows the rewind/forward buttons that TV hides again.
    val playerView = remember { PlayerView(context) }

    // May be null, which is why releasePlayer detaches it with a safe call.
    val analyticsCollector = remember { context.makeAnalyticsCollector(videoInfo) }

    // Built once from mediaItem.value as it stood at first composition; every later effect and
    // callback uses this same instance.
    val player = remember {
        provideExoPlayer(context,
            mediaItem = mediaItem.value,
            videoInfo = videoInfo,
            trackSelector = trackSelector,
            analyticsCollector = analyticsCollector
        )
    }

    // Gets the same view and player so casting can act on them; its cast members are initialised
    // on ON_CREATE and its picture-in-picture flag is set in the orientation effect.
    val castHelper = remember { CastHelper(playerView, player) }

    // Attached in the AndroidView update block and removed in releasePlayer; each callback
    // refreshes the indicator state so the controller matches playback.
    val listener = remember {
        player.makeListener(
            context,
            onPlayerReady = { isPlayerReady.value = true },
            onPlayerError = onPlayerError,
            onPlayingChanged = {
                playerView.updateIndicatorState(player)
                updatePipParams(context, videoInfo, videoPlayerRect.value, it)

            },
            onNewTimeLine = { timeline, _ ->
                playerView.updateIndicatorState(player)
                playerView.handleScrubberVisibility(
                    timeline,
                    videoPlayerIsInLandscape.value
                )
            },
            onPlayBackChanged = {
                playerView.updateIndicatorState(player)
            }
        )
    }

    // Built from the same player and released in releasePlayer after the player itself.
    val mediaSession = remember { player.buildMediaSession(context) }

    // The type is () -> Int only because the last expression, Log.d, returns an Int. The listener
    // is removed before release so no callback reaches a released player.
    val releasePlayer: () -> Int = {
        player.removeListener(listener)
        player.release()
        context.clearScreenOn()
        mediaSession.release()
        analyticsCollector?.detachPlayer()
        Log.d(LogTag,"Player released.!!")
    }

    // Interaction source for the focusable modifier on the player view.
    val interactionSource = remember { MutableInteractionSource() }
    // Copied from the PlayerView controller visibility listener; the TV key handler uses it to
    // choose between forwarding a key and first revealing the controller.
    var isControllerVisible by remember { mutableStateOf(true) }
    // The state holder is kept alongside the delegate so handleAudioSelectedEvent can change the
    // open dialog.
    val currentDialogTypeState = remember { mutableStateOf(TrackSettingsDialogType.None) }
    var currentDialogType by currentDialogTypeState

    // In picture-in-picture the controller layout is hidden and the subtitle view gets the same
    // false flag; leaving it passes true to both again.
    LaunchedEffect(internalIsInPictureInPictureMode.value) {
        playerView
            .findControllerLayout()
            .isVisible(!internalIsInPictureInPictureMode.value)
        playerView.handleSubtitleViewVisibility(!internalIsInPictureInPictureMode.value)
    }

    // Read on every recomposition; either the window or its decor view may be null, and then no
    // insets controller is used.
    val activityWindow = reactActivity.window
    val activityWindowDecorView = activityWindow?.decorView

    val windowInsetsController =
        if (activityWindow != null && activityWindowDecorView != null) {
            WindowCompat
                .getInsetsController(
                    activityWindow,
                    activityWindowDecorView
                )
        } else {
            null
        }
    // Hidden system bars come back only briefly when the user swipes from the screen edge.
    windowInsetsController?.systemBarsBehavior =
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE


    // Called once on ON_CREATE; each button click only sets currentDialogType, which
    // TrackSettingsDialogs reads to open the matching dialog.
    val configureButtons: () -> Unit = {
        playerView.configureControlButtons(
            player,
            reactActivity,
            videoInfo,
            videoPlayerRect.value,
            onPresentationChanged,
            onSettingsClicked = {
                currentDialogType = TrackSettingsDialogType.Settings
            },
            onSubtitleButtonClicked = {
                currentDialogType = TrackSettingsDialogType.Subtitle
            },
            onAudioButtonClicked = {
                currentDialogType = TrackSettingsDialogType.Audio
            },
            onFullScreenClicked = ConfigureFullscreenToggle(onPresentationChanged, videoPlayerIsFullscreen)
        )
    }

    // Rerun after a subtitle track is picked, passing the current orientation and the full window
    // height.
    val configureDefaultSubtitleView: () -> Unit = {
        playerView.configureSubtitleView(
            videoPlayerIsInLandscape.value,
            depHeightPx,
            reactActivity
        )
    }


    // Reruns whenever orientation flips, redoing controller visibility, cast flag, subtitle layout
    // and scrubber visibility for the new mode.
    LaunchedEffect(videoPlayerIsInLandscape.value) {
        playerView
            .handleControllersVisibility(
                videoPlayerIsInLandscape.value,
                videoInfo.isPipEnabled,
                reactActivity
            )
        // Casting treats picture-in-picture as shown only when the activity supports it and
        // videoInfo enables it.
        castHelper.isPipDisplayedInExoplayer = (
            reactActivity.isPipSupported() && videoInfo.isPipEnabled
        )
        playerView.subtitleView?.let {
            // Inline the subtitle is placed against getInlinePlayerHeight; in landscape against
            // the full window height from depHeightPx.
            it.adjustSubtitlePosition(
                context,
                true,
                if (!videoPlayerIsInLandscape.value) context.getInlinePlayerHeight() else depHeightPx,
            )
            it.adjustFontSizeForScreenResolution(context, videoPlayerIsInLandscape.value)
        }
        // Uses the player's current timeline, so the scrubber follows both the new orientation and
        // the content already loaded.
        playerView.handleScrubberVisibility(player.currentTimeline, videoPlayerIsInLandscape.value)
    }

    // Keyed on lifecycleOwner, so a new owner gets a fresh observer and the old one is removed.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // addObserver brings a new observer up to the current lifecycle state, so
                // ON_CREATE is delivered even when the owner is already created, and setup runs
                // once per observer.
                Lifecycle.Event.ON_CREATE -> {
                    // Order: buttons are wired, then details are filled into the view, then cast
                    // members are initialised against that view.
                    configureButtons()
                    playerView.setDetails(videoInfo)
                    castHelper.initCastMembers()
                }

                // Reports the presentation again because the activity may return visible in a
                // different mode, checking picture-in-picture first.
                Lifecycle.Event.ON_START -> {
                    if (reactActivity.isInPictureInPictureMode) {
                        onPresentationChanged("picture-in-picture")
                    } else {
                        onPresentationChanged(if (!videoPlayerIsFullscreen.value) "inline" else "fullscreen")
                    }
                    // Resumes only playback that ON_STOP paused: for example, stopped at 42 s with
                    // shouldAutoPlay set it plays again, while a player still at position 0 is
                    // left alone.
                    if (!player.isPlaying && player.currentPosition > 0 && videoInfo.shouldAutoPlay) {
                        player.play()
                    }
                }

                // Same presentation report as ON_START, so listeners get the mode on every resume.
                Lifecycle.Event.ON_RESUME -> {
                    if (reactActivity.isInPictureInPictureMode) {
                        onPresentationChanged("picture-in-picture")
                    } else {
                        onPresentationChanged(if (!videoPlayerIsFullscreen.value) "inline" else "fullscreen")
                    }
                }

                // Pausing on stop is what the ON_START auto-resume check relies on.
                Lifecycle.Event.ON_STOP -> {
                    player.pause()

                }

                // The destroy path releases everything, since this observer runs for as long as
                // the composition holds it.
                Lifecycle.Event.ON_DESTROY -> {
                    Log.d(LogTag,"onDestroy called in VideoPlayer composable")
                    releasePlayer()
                }

                else -> {

                }
            }
        }

        // From here the observer receives the catch-up events described at ON_CREATE.
        lifecycleOwner.lifecycle.addObserver(observer)

        // Only the observer is removed here; the player is released by the separate disposal
        // effect.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Leaving the composition while the activity lives on releases the player as well.
    DisposableEffect(Unit) { onDispose { releasePlayer() } }


    // Subtitles
    val subtitleTracksAvailable = remember {
        // Filled once the player is ready, with one entry per language; the subtitle dialog reads
        // it directly.
        mutableStateListOf<Format>()
    }

    val subtitleTrackSelected = remember {
        // Null means no subtitle track has been chosen in the dialog yet.
        mutableStateOf<Format?>(null)
    }

    //Audio
    val audioTracksAvailable = remember {
        // Filled alongside the subtitle list; its size also feeds the event combine at the end of
        // the file.
        mutableStateListOf<Format>()
    }

    val audioTrackSelected = remember {
        // Passed to the audio dialog and to handleAudioSelectedEvent as its state holder.
        mutableStateOf<Format?>(null)
    }

    //Back handler
    // Disable BackHandler for TV
    val isBackHandlerEnabled = !DeviceType.isTv(context)

    // releasePlayer is a new lambda on every composition, so this remember rebuilds onBack each
    // time; the captured delegate always reads the current dialog state.
    val onBack = remember(
        videoPlayerIsFullscreen,
        onPresentationChanged,
        releasePlayer,
        onGotoBackScreen
    ) {
        {
            Log.d(LogTag, "VideoPlayer Composable on back pressed")
            // Back priority: an open dialog closes first, then fullscreen drops to inline and
            // reports it, and only then does the player release and the app leave the screen.
            if (currentDialogType != TrackSettingsDialogType.None) {
                currentDialogType = TrackSettingsDialogType.None
            } else if (videoPlayerIsFullscreen.value) {
                videoPlayerIsFullscreen.value = false
                onPresentationChanged("inline")
            } else {
                releasePlayer() // Release player before going back to the player application screen
                onGotoBackScreen()
            }
        }
    }

    // Off on TV, where the preview key handler on the player view handles BACK instead.
    BackHandler(
        enabled = isBackHandlerEnabled,
        onBack = onBack
    )
    // Compose spends a BACK key on moving focus out of a focused dialog item or player view before
    // the activity sees it, so here the key goes to the back dispatcher, as the activity would.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Player actions feedback
    val actionFeedBack = remember { mutableStateOf(PlayerActionFeedBack.None) }
    // True for the short window in which the feedback icon is drawn.
    val showActionFeedBackImage = remember { mutableStateOf(false) }
    // Holds the running hide timer so a new feedback can cancel the previous one.
    val feedBackImageSwitcherJob = remember { mutableStateOf<Job?>(null) }

    // The shared feedback is reset to None before collecting, then every emitted feedback is
    // copied into local state that keys the timer effect.
    LaunchedEffect(Unit) {
        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.None)
        PlayerActionFeedbackManager.feedbackFlow.collectLatest { feedBack ->
            actionFeedBack.value = feedBack
        }
    }


    LaunchedEffect(actionFeedBack.value) {
        // A new feedback value restarts the timer, so the icon shows from the latest action.
        Log.i(LogTag, "Trigger actionFeedBack ${actionFeedBack.value}")
        // Cancel the running feedback image job before starting a new one
        feedBackImageSwitcherJob.value?.cancel()

        // The icon appears, stays for 200 ms, then hides; if the effect restarts, this child job
        // is cancelled with it.
        feedBackImageSwitcherJob.value = launch {
            showActionFeedBackImage.value = true // Show image
            delay(200)                      // How long the image stays
            showActionFeedBackImage.value = false // Hide image
        }
    }

    // The feedback view is looked up and given new content on every recomposition, so it reads the
    // latest feedback state.
    val actionFeedBackView = playerView.findActionFeedBackView()
    actionFeedBackView?.setContent {
        // Drawn only for a real feedback while the timer flag is on; None or an expired timer
        // leave the view empty.
        if (actionFeedBack.value != PlayerActionFeedBack.None && showActionFeedBackImage.value) {
            val painter = painterResource(id = actionFeedBack.value.getResID())
            Image(
                painter = painter,
                contentDescription = "Action Feedback",
                modifier = Modifier.fillMaxSize()
            )
        }
    }

    // Non-TV only: Compose would otherwise use BACK to move focus, so the key is sent to the back
    // dispatcher here.
    Box(modifier = modifier.then(if (isBackHandlerEnabled) Modifier.onKeyEvent {
        // Only the key-down of BACK is consumed; the key-up and every other key return false and
        // pass on.
        val isBackDown = it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK && it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN
        if (isBackDown) backDispatcher?.onBackPressed()
        isBackDown
    } else Modifier)) {
        // Receives the picture-in-picture action broadcasts for this player, using the current
        // picture-in-picture flag.
        PipActionReceiver(player = player, isInPipMode = internalIsInPictureInPictureMode.value)
        //Player
        AndroidView(
            factory = {
                playerView.requestFocus()
                playerView
            },
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f)
                .focusRequester(videoPlayerFocusRequester)
                .focusable(interactionSource = interactionSource)
                .onGloballyPositioned { layoutCoordinates ->
                    videoPlayerRect.value =
                        layoutCoordinates.boundsInWindow().toAndroidRect()

                }
                .then(if (DeviceType.isTv(context)) Modifier.onPreviewKeyEvent { keyEvent ->

                    val nativeKeyEvent = keyEvent.nativeKeyEvent
                    // TV only: preview runs before PlayerView's own handling, so this block
                    // decides which keys PlayerView ever sees.
                    Log.d(LogTag, "onKeyEvent in main player $keyEvent")
                    var handled = true // Consumed unless a branch forwards it to the PlayerView

                    // Branch order matters: BACK first, then centre, then media keys, and only
                    // then the catch-all driven by controller visibility.
                    when {
                        // On TV BACK never leaves fullscreen as onBack does: it closes an open
                        // dialog, or else releases the player and leaves.
                        nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK &&
                                nativeKeyEvent.action == KeyEvent.ACTION_DOWN -> {
                            if (currentDialogType != TrackSettingsDialogType.None) {
                                currentDialogType = TrackSettingsDialogType.None
                            } else {
                                releasePlayer()
                                onGotoBackScreen()
                            }
                        }

                        // When the controller is visible but focus is not on the time bar, the
                        // key goes on to the focused view, so a focused button is clicked.
                        nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER &&
                                nativeKeyEvent.action == KeyEvent.ACTION_DOWN -> {
                            // Example: with the controller hidden, one centre press shows it,
                            // focuses the time bar and toggles playback; a second press on the
                            // focused time bar toggles playback again.
                            if (isControllerVisible && playerView.findTimeBar().isFocused) {
                                playerView.togglePlayPause()
                            } else if (isControllerVisible == false) {
                                playerView.showController()
                                playerView.findTimeBar().requestFocus()
                                playerView.togglePlayPause()
                            } else handled = false
                        }

                        // Play, pause and play/pause keys on key down
                        (nativeKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                                || nativeKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                                || nativeKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
                                && nativeKeyEvent.action == KeyEvent.ACTION_DOWN -> {
                            // The icon is chosen from the state before the key acts: a playing
                            // player shows Pause, a paused one shows Play.
                            val isPlaying = playerView.player?.isPlaying ?: false
                            if (isPlaying) {
                                PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Pause)
                            } else {
                                PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Play)
                            }
                            // Focus moves to the time bar before forwarding, so the controller
                            // shows with the scrubber ready.
                            playerView.findTimeBar().requestFocus()
                            // Forward the original event
                            handled =
                                playerView.dispatchKeyEvent(nativeKeyEvent)
                        }

                        // Forwarded so PlayerView's own media-key handling performs the rewind,
                        // after the feedback icon is emitted.
                        nativeKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_REWIND -> {
                            PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.MediaRewind)
                            playerView.findTimeBar().requestFocus()
                            handled =
                                playerView.dispatchKeyEvent(nativeKeyEvent) // Forward the original event
                        }

                        // Same path as rewind, with the forward feedback icon.
                        nativeKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                            PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.MediaForward)
                            playerView.findTimeBar().requestFocus()
                            handled =
                                playerView.dispatchKeyEvent(nativeKeyEvent) // Forward the original event
                        }

                        // With the controller visible, PlayerView decides and its result becomes
                        // the handled value, so keys it ignores pass on.
                        isControllerVisible -> {
                            // Forward all other unhandled key events if the controller is visible
                            handled = playerView.dispatchKeyEvent(nativeKeyEvent)
                        }

                        else -> {
                            // With the controller hidden, any other key only reveals it and
                            // focuses the time bar, and is consumed, so a first directional press
                            // never seeks.
                            playerView.showController()
                            playerView.findTimeBar().requestFocus()
                        }

                    }
                    // Returning true stops the event here; only a false result lets it continue to
                    // the normal key dispatch.
                    handled
                } else Modifier)
            ,
            update = {
                player.addListener(listener)
                it.player = player
                it.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                it.setControllerAnimationEnabled(false)
                it.setShowFastForwardButton(true)
                it.setShowRewindButton(true)
                it.setShowNextButton(false)
                it.setShowPreviousButton(false)
                it.showController()
                it.setResizeMode(RESIZE_MODE_FIT)
                it.setControllerVisibilityListener(
                    PlayerView.ControllerVisibilityListener { visibility ->
                        when (visibility) {
                            // Keeps Compose state in step with the controller for the TV key
                            // branches.
                            View.VISIBLE -> {
                                isControllerVisible = true
                            }

                            else -> {
                                // Focus is reclaimed only when no dialog is open, so an open
                                // dialog keeps its focus.
                                isControllerVisible = false
                                // The player takes focus back, so TV keys reach its key handler again.
                                if (currentDialogType == TrackSettingsDialogType.None) videoPlayerFocusRequester.requestFocus()
                            }
                        }
                        //Adjust Subtitle position with the applied animation of PlayerView controller
                        it.subtitleView?.let {
                            // Subtitles shift with the controller: they are placed using the
                            // current visibility and the player view's height.
                            it.adjustSubtitlePosition(
                                context, isControllerVisible, playerView.height
                            )
                        }
                    })
                it.setArtworkDisplayMode(PlayerView.ARTWORK_DISPLAY_MODE_FILL)
                it.setShowSubtitleButton(true)
                it.setErrorMessageProvider(
                    PlayerErrorMessageProvider(
                        context
                    )
                )


            },
        )

        // Given z-index 3 so dialogs draw above the player, which sits at 1.
        TrackSettingsDialogs(
            currentDialogType,
            subtitleTracksAvailable,
            subtitleTrackSelected.value,
            modifier = Modifier
                .fillMaxSize()
                .zIndex(3f),//displayed above player (above gui or over the gui) compared to child element
            onSettingsOptionChosen = remember {
                {
                    // From the settings menu, Audio and Subtitle swap to their own dialog; any
                    // other item leaves the dialog unchanged.
                    when (it) {
                        SettingsItem.Audio -> {
                            currentDialogType = TrackSettingsDialogType.Audio
                        }

                        SettingsItem.Subtitle -> {
                            currentDialogType = TrackSettingsDialogType.Subtitle
                        }

                        else -> {}
                    }
                }
            },
            onSubtitleTrackSelected = {
                applySelectedSubtitleTrack(player, it?.language)
                subtitleTrackSelected.value = it
                currentDialogType = TrackSettingsDialogType.None
                playerView.findSubtitleButton().requestFocus()
                configureDefaultSubtitleView()
                Log.d(LogTag,"onSubtitleTrackSelected $it")
            },
            audioTracksAvailable,
            onAudioTrackSelected = {
                applySelectedAudioTrack(player, it.language, it.sampleMimeType)
            },
            audioTrackSelected.value,
            onDismissAllDialogs = remember {
                {
                    // Closing all dialogs sets None, which the focus effect below turns into a
                    // focus request for the player.
                    currentDialogType = TrackSettingsDialogType.None
                    Log.d(LogTag,"onDismissAllDialogs ")
                }
            }
        )

    }

    //Focus Management For Player Views
    LaunchedEffect(currentDialogType) {
        // With no dialog the player view takes focus; opening any dialog frees it so the dialog
        // can hold focus.
        if (currentDialogType == TrackSettingsDialogType.None) {
            videoPlayerFocusRequester.requestFocus()

        } else {
            videoPlayerFocusRequester.freeFocus() // Release focus when dialog opens
        }
    }


    // Reruns on readiness or orientation changes, launching the indicator refresh and the cast
    // sync as separate child coroutines.
    LaunchedEffect(isPlayerReady.value, videoPlayerIsInLandscape.value) {
        launch {
            playerView.updateIndicatorState(player)
            updateLiveIndicators(playerView, player)
        }

        launch {
            syncCastMediaItem(castHelper, mediaItem, context)
        }

    }


    // Fills the lists once readiness is true; clear before addAll keeps a rerun from adding
    // duplicates.
    LaunchedEffect(isPlayerReady.value) {
        if (isPlayerReady.value == true) {
            // One Format per language is kept for text tracks, then the result is logged.
            subtitleTracksAvailable.apply {
                clear()
                addAll(
                    getTrackOfType(player, context, C.TRACK_TYPE_TEXT).filterDistinctByLanguage()
                )
                subtitleTracksAvailable.logNames(C.TRACK_TYPE_TEXT)
            }

            // Same treatment for audio tracks; growth of this list also wakes the combine below.
            audioTracksAvailable.apply {
                clear()
                addAll(
                    getTrackOfType(player, context, C.TRACK_TYPE_AUDIO).filterDistinctByLanguage()
                )
                audioTracksAvailable.logNames(C.TRACK_TYPE_AUDIO)
            }
        }
    }

    // Example: portrait phone with two audio languages and no subtitles hides the audio and
    // subtitle buttons and shows settings; landscape shows buttons according to canShowAudioButton
    // and canShowSubtitleButton.
    LaunchedEffect(
        videoPlayerIsInLandscape.value,
        isPlayerReady.value,
        audioTracksAvailable,
        subtitleTracksAvailable
    ) {
        if (isPlayerReady.value) {
            if (videoPlayerIsInLandscape.value) {
                playerView.findAudioTrackButton()
                    .isVisible(audioTracksAvailable.canShowAudioButton())
                playerView.findSubtitleButton()
                    .isVisible(subtitleTracksAvailable.canShowSubtitleButton())

            } else {
                playerView.findAudioTrackButton().isVisible(false)
                playerView.findSubtitleButton().isVisible(false)
                // The settings button is adjusted only off TV, and is shown when either track list
                // has entries.
                if (!DeviceType.isTv(context)) {
                    playerView.findSettingsButton()
                        .isVisible(
                            subtitleTracksAvailable.isNotEmpty() || audioTracksAvailable.isNotEmpty()
                        )
                }
            }
            // On TV the time bar focus order is updated after the buttons change visibility.
            if (DeviceType.isTv(context)) {
                playerView.updateTimeBarFocusOrder()
            }
        }
    }

    // combine emits once both flows have produced a value, and again when either changes, so a
    // user tap that arrives before tracks load is handled once the audio list grows.
    LaunchedEffect(Unit) {
        combine(
            PlayerEventBus.playerEventBusFlow, // User-initiated events
            snapshotFlow { audioTracksAvailable.size }  // Track availability
        ) { triggerEvent, _ ->
            when (triggerEvent) {
                is PlayerEventTrigger.TrackChangeByUser -> {
                    // Will be only trigger when user click on audio button on the video Player
                    Log.d(LogTag,"<!!!Track changed (triggered by User)>")

                    // The audio dialog opens only when tracks exist and the event's trigger flag
                    // is set; otherwise only a log is written.
                    if (audioTracksAvailable.isNotEmpty() && triggerEvent.trigger) {
                        currentDialogType = TrackSettingsDialogType.Audio
                        Log.d(LogTag,"<---Audio track button user click success--->")
                    }
                    else {
                        Log.d(LogTag,"<!!!Audio track button user clicked: No tracks available (2)!!!>")

                    }
                }

                else -> {
                    Log.d(LogTag,"<!!!Track changed (natural detection,Not User Trigger)>")
                    // Every other event is delegated with the list, the selected track and the
                    // dialog state holder, so the handler can update them.
                    handleAudioSelectedEvent(
                        triggerEvent, audioTracksAvailable.isNotEmpty(), audioTracksAvailable, audioTrackSelected, currentDialogTypeState
                    )
                }
            }
        }.collectLatest { }
    }

}
