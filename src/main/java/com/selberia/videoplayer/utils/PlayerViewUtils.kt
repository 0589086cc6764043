/*
 * Extension functions on a Media3 PlayerView that find the custom controller views by id, show or
 * hide them by device type and orientation, wire click, focus and scrub listeners, style subtitles
 * and reflect live-stream state. The find functions are the base every other function calls again
 * and again, and several of them resolve to a different id or to null on TV, as reported by
 * DeviceType. For live content, updateIndicatorState colours the live dot, and
 * handleScrubberVisibility uses the timeline window length to decide whether seeking is allowed.
 * That decision then sets the scrubber, the rewind and forward buttons and, on TV, whether the
 * time bar can take focus. User actions are reported to PlayerActionFeedbackManager from
 * togglePlayPause and from the time bar scrub listener.
 */
package com.selberia.videoplayer.utils

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import androidx.media3.ui.TimeBar
import com.selberia.videoplayer.PlayerActionFeedBack
import com.selberia.videoplayer.PlayerActionFeedbackManager
import com.selberia.videoplayer.R
import com.selberia.videoplayer.constants.Constants
import com.selberia.videoplayer.models.VideoInfo
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Each lookup assigns the result to a non-null typed local, so it throws if the id is not in the
 * inflated controller layout or the view there is of another type.
 */
fun PlayerView.findPlayPauseButton(): ImageButton{
    val playPauseButton: ImageButton = this.findViewById(R.id.exo_play_pause)
    return playPauseButton

}

/**
 * TV layouts use the rewind button with the seek amount on it, while other devices use the custom
 * one, so callers get whichever matches the device.
 */
fun PlayerView.findRewindButton(): Button {
    val rewindButton: Button = if (DeviceType.isTv(this.context)) {
        this.findViewById(R.id.exo_rew_with_amount)
    } else {
        this.findViewById(R.id.exo_rew_custom)
    }
    return rewindButton
}


fun PlayerView.findForwardButton(): Button {
    val forwardButton: Button = if (DeviceType.isTv(this.context)) {
        this.findViewById(R.id.exo_ffwd_with_amount)
    } else {
        this.findViewById(R.id.exo_ffwd_custom)
    }
    return forwardButton
}

fun PlayerView.findTimeBar(): DefaultTimeBar {
    val timeBar: DefaultTimeBar = this.findViewById(R.id.exo_progress)
    return timeBar
}


fun PlayerView.findFullScreenButton(): ImageView {
    val fullScreenButton: ImageView = this.findViewById(R.id.exo_fullscreen_img)
    return fullScreenButton
}

fun PlayerView.findSettingsButton(): ImageView {
    val settingsButton: ImageView = this.findViewById(R.id.exo_settings_custom)
    return settingsButton
}

fun PlayerView.findSubtitleButton(): ImageView {
    val subtitleButton: ImageView = this.findViewById(R.id.exo_subtitle_custom)
    return subtitleButton
}


fun PlayerView.findAudioTrackButton(): ImageView {
    val audioTrackButton: ImageView = this.findViewById(R.id.exo_audio_custom)
    return audioTrackButton
}

fun PlayerView.findTitleView(): TextView {
    val titleView: TextView = this.findViewById(R.id.exo_title)
    return titleView
}


fun PlayerView.findArtistView(): TextView {
    val artistView: TextView = this.findViewById(R.id.exo_artist)
    return artistView
}

fun PlayerView.findLiveIndicatorLayout(): LinearLayout {
    val liveIRegion: LinearLayout = this.findViewById(R.id.live_indicator)
    return liveIRegion
}


fun PlayerView.findPipButton(): ImageButton {
    val pipButton: ImageButton = this.findViewById(R.id.exo_pip_custom)
    return pipButton
}

fun PlayerView.findControllerLayout(): ConstraintLayout {
    val controllerLayout: ConstraintLayout = this.findViewById(R.id.exo_parent_control_layout)
    return controllerLayout
}

fun PlayerView.findDurationText(): TextView {
    val durationText: TextView = this.findViewById(R.id.exo_duration)
    return durationText
}

fun PlayerView.findLiveIndicatorImage(): ImageView {
    val liveImage: ImageView = this.findViewById(R.id.live_indicator_dot)
    return liveImage
}

/**
 * Only TV layouts provide the feedback overlay. On other devices this returns null without
 * searching the view tree.
 */
fun PlayerView.findActionFeedBackView(): ComposeView? {
    return if (DeviceType.isTv(this.context)) {
        this.findViewById(R.id.action_feedback)
    } else {
        null
    }

}

/**
 * Settings and audio are hidden on phones in both orientations. Landscape shows rewind, forward,
 * subtitle, title and artist, and portrait hides all of them. On TV only rewind, forward and
 * play/pause are hidden, and the other views keep their state.
 */
fun PlayerView.handleControllersVisibility(
    isInLandscape: Boolean,
    isPipEnabledInVideoInfo: Boolean,
    activity: Activity
) {
    val deviceType = DeviceType.getDeviceType(this.context)

    if (deviceType == DeviceType.Device.Tv) {
        isVisible(this.findRewindButton(), false)
        isVisible(this.findForwardButton(), false)
        isVisible(this.findPlayPauseButton(), false)
    } else {
        if (isInLandscape) {
            isVisible(this.findSettingsButton(), false)
            isVisible(this.findRewindButton(), true)
            isVisible(this.findForwardButton(), true)
            isVisible(this.findAudioTrackButton(), false)
            isVisible(this.findSubtitleButton(), true)
            isVisible(this.findTitleView(), true)
            isVisible(this.findArtistView(), true)
        } else {
            isVisible(this.findSettingsButton(), false)
            isVisible(this.findRewindButton(), false)
            isVisible(this.findForwardButton(), false)
            isVisible(this.findAudioTrackButton(), false)
            isVisible(this.findSubtitleButton(), false)
            isVisible(this.findTitleView(), false)
            isVisible(this.findArtistView(), false)
        }
    }

    // Only non-TV devices switch the system bars and the fullscreen icon. In landscape the bars
    // are hidden and the icon shows the exit glyph, and in portrait the bars return with the
    // closed icon.
    if (deviceType != DeviceType.Device.Tv) {
        if (isInLandscape) {
            this.hideSystemBars()
            this.findFullScreenButton().setImageDrawable(
                ContextCompat.getDrawable(
                    this.context,
                    androidx.media3.ui.R.drawable.exo_styled_controls_fullscreen_exit
                )
            )
        } else {
            this.showSystemBars()
            this.findFullScreenButton().setImageDrawable(
                ContextCompat.getDrawable(
                    this.context,
                    R.drawable.custom_controls_full_screen_closed
                )
            )
        }
    }

    // PiP visibility is set on every device type, and the button is shown only when the activity
    // supports PiP and the video allows it.
    isVisible(
        this.findPipButton(),
        activity.isPipSupported() && isPipEnabledInVideoInfo
    )
}


fun PlayerView.setDetails(videoInfo: VideoInfo) {
    this.findTitleView().text = videoInfo.title
    this.findArtistView().text = videoInfo.artistName
}


/**
 * The live badge and the duration text are kept mutually exclusive, so exactly one of them is
 * visible.
 */
fun PlayerView.setLiveIndicators(isLive: Boolean) {
    this.findLiveIndicatorLayout().visibility = if (isLive) View.VISIBLE else View.GONE
    this.findDurationText().visibility = if (isLive) View.GONE else View.VISIBLE
}

/**
 * Click handlers for fullscreen, rewind, forward, settings and the live badge are set only off TV.
 * Subtitle, audio and PiP get click handlers everywhere, plus focus handlers on TV. The scrub
 * listener is added, not replaced, so each call registers one more.
 */
@androidx.media3.common.util.UnstableApi
fun PlayerView.configureControlButtons(
    exoPlayer: ExoPlayer,
    activity: Activity,
    videoInfo: VideoInfo,
    playerRect: Rect,
    onPresentationChanged: (newPresentationState: String) -> Unit,
    onSettingsClicked: () -> Unit,
    onSubtitleButtonClicked: () -> Unit,
    onAudioButtonClicked: () -> Unit,
    onFullScreenClicked: () -> Unit,
) {
    if (!DeviceType.isTv(this.context)) {
        this.findFullScreenButton().setOnClickListener {
            onFullScreenClicked()
        }

        this.findRewindButton()
            .setOnClickListener {
                // seekBack and seekForward move by the increments configured on the ExoPlayer, not
                // by a value chosen here.
                exoPlayer.seekBack()
            }

        this.findForwardButton()
            .setOnClickListener {
                exoPlayer.seekForward()
            }

        this.findSettingsButton()
            .setOnClickListener {
                onSettingsClicked()
            }

        this.findLiveIndicatorLayout()
            .setOnClickListener {
                this.seekToPossibleLiveEdge()
            }
    }

    this.findSubtitleButton()
        .apply {
            setOnClickListener {
                onSubtitleButtonClicked()
            }
            if (DeviceType.isTv(context)) {
                // On focus the button gets the focus background and a black icon. On losing focus,
                // background resource 0 clears it and the normal icon is restored. The cast holds
                // because the listener is attached to this ImageView.
                setOnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        view.setBackgroundResource(R.drawable.focus_indicator)
                        (view as ImageView).setImageResource(R.drawable.custom_controls_caption_black)
                    } else {
                        view.setBackgroundResource(0)
                        (view as ImageView).setImageResource(R.drawable.custom_controls_caption)
                    }
                }
            }
        }


    this.findAudioTrackButton()
        .apply {
            setOnClickListener {
                onAudioButtonClicked()
            }

            if (DeviceType.isTv(context)) {
                setOnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        view.setBackgroundResource(R.drawable.focus_indicator)
                        (view as ImageView).setImageResource(R.drawable.custom_controls_audio_black)

                    } else {
                        view.setBackgroundResource(0)
                        (view as ImageView).setImageResource(R.drawable.custom_controls_audio)
                    }
                }
            }
        }




    this.findPipButton()
        .apply {
            setOnClickListener {
                // Params are built at click time so they reflect the current playing state. A null
                // result or an API level below O, where the params overload does not exist, makes
                // the click do nothing.
                val pipParams = updatePipParams(context, videoInfo, playerRect, exoPlayer.isPlaying)
                if (pipParams != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val result = activity.enterPictureInPictureMode(pipParams)
                    if (result) {
                        Log.d("DraraRaViewLogs", "Entered PiP mode")
                        // After entering PiP the controller layout is hidden and the caller is
                        // told the new presentation state. A refusal is only logged.
                        isVisible(this@configureControlButtons.findControllerLayout(), false)
                        onPresentationChanged("picture-in-picture")
                    } else {
                        SentryLogcatAdapter.e("DraraRaViewLogs", "Failed to enter PiP mode")
                    }
                }
            }

            if (DeviceType.isTv(context)) {
                setOnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        view.setBackgroundResource(R.drawable.focus_indicator) // for TV focus
                        (view as ImageView).setImageResource(R.drawable.custom_controls_pip_black)
                    } else {
                        view.setBackgroundResource(0)
                        (view as ImageView).setImageResource(R.drawable.custom_controls_pip)
                    }
                }
            }
        }


    this.findTimeBar().addListener(
        object : TimeBar.OnScrubListener {
            // Per-listener state shared by the three callbacks. The start position drives the
            // final verdict in onScrubStop, and the last position plus the direction flag drive
            // the change detection in onScrubMove.
            private var scrubStartPosition = 0L
            private var lastScrubPosition = 0L
            private var isScrubbingForward = false

            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                scrubStartPosition = position
                lastScrubPosition = position
                isScrubbingForward = false
                Log.i("DraraRaViewLogs", "Scrub started at position: $position  ${this@configureControlButtons.player?.currentPosition}")


                // Feedback here compares the scrub position with the player position. For example,
                // with the player at 10000 and a scrub start at 15000, Forward is emitted. With no
                // player, the null comparison passes and the position is compared with 0, so any
                // positive position counts as Forward.
                if (this@configureControlButtons.player?.currentPosition != position) {
                    if ( position > (this@configureControlButtons.player?.currentPosition
                            ?: 0L)
                    ) {
                        Log.i("DraraRaViewLogs", "DPAD Right detected: Forward")
                        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Forward)
                    } else if (position < (this@configureControlButtons.player?.currentPosition
                            ?: 0L)
                    ) {
                        Log.i("DraraRaViewLogs", "DPAD Left detected: Rewind")
                        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Rewind)
                    }
                }

            }

            // Feedback is emitted only when the direction flips. Because the flag starts false, a
            // first backward move emits nothing. For example, 1000 to 2000 emits Forward, 2000 to
            // 3000 emits nothing, and 3000 to 2500 emits Rewind. Equal positions change nothing.
            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                // Check scrubbing direction on each move
                if (position > lastScrubPosition) {
                    if (!isScrubbingForward) {
                        isScrubbingForward = true
                        Log.i("DraraRaViewLogs", "User is scrubbing forward.")
                        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Forward)
                    }
                } else if (position < lastScrubPosition) {
                    if (isScrubbingForward) {
                        isScrubbingForward = false
                        Log.i("DraraRaViewLogs", "User is scrubbing backward.")
                        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Rewind)
                    }
                }

                // Update last scrub position
                lastScrubPosition = position
            }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                Log.i("DraraRaViewLogs", "Scrub stopped at position: $position, Canceled: $canceled")

                // The verdict compares the stop position only with the start position. Starting at
                // 5000 and stopping at 4000 gives Rewind, even if the scrub went forward in
                // between. A canceled scrub emits no feedback.
                if (!canceled) {
                    if (position > scrubStartPosition) {
                        Log.i("DraraRaViewLogs", "User finished scrubbing forward.")
                        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Forward)
                    } else if (position < scrubStartPosition) {
                        Log.i("DraraRaViewLogs", "User finished scrubbing backward.")
                        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Rewind)
                    } else {
                        Log.i("DraraRaViewLogs",  "Scrub stopped without significant movement.")
                    }
                } else {
                    Log.i("DraraRaViewLogs", "Scrubbing was canceled.")
                }
            }
        }
    )

}

fun PlayerView.handleSubtitleViewVisibility(isVisible: Boolean){
    // Does nothing when the PlayerView has no subtitle view.
    this.subtitleView?.let { isVisible(it, isVisible) }
}


fun PlayerView.configureSubtitleView(
    isInLandscape: Boolean,
    screenHeight: Int,
    activity: Activity
) {
    // Subtitles are drawn as white text with no background or window colour, an outline edge in
    // the 60% black shadow colour and the bold DM Sans font.
    this.subtitleView?.let { s ->
        val subtitleStyle = CaptionStyleCompat(
            Color.White.toArgb(),
            Color.Transparent.toArgb(),
            Color.Transparent.toArgb(),
            CaptionStyleCompat.EDGE_TYPE_OUTLINE,
            s.context.getColor(R.color.black_shadow_60),
            ResourcesCompat.getFont(activity, R.font.dm_sans_bold)
        )

        // Disabling embedded sizes and styles makes the renderer ignore cue styling from the
        // stream, so the style set below and the size set by adjustFontSizeForScreenResolution
        // decide how text looks.
        s.setApplyEmbeddedFontSizes(false)
        s.setApplyEmbeddedStyles(false)
        s.setStyle(subtitleStyle)

        s.adjustFontSizeForScreenResolution(
            context = s.context,
            isLandScapeMode = isInLandscape
        )

        // The position is computed as if the controller were showing. In landscape the viewport is
        // the full screen height, and otherwise it is the inline player height.
        s.adjustSubtitlePosition(
            context = s.context,
            isControllerVisible = true,
            viewPortHeight = if (isInLandscape) screenHeight else s.context.getInlinePlayerHeight()
        )
    }
}


fun PlayerView.applyColorToLiveIndicatorDot(colorId: Int) {
    val drawableColor = ContextCompat.getColor(this.context, colorId)
    findLiveIndicatorImage().setColorFilter(drawableColor)
}

/**
 * Changes the dot only for live items, so a non-live item keeps its last colour. Red needs
 * playWhenReady, STATE_READY, actual playback and being at the live edge all at once, and any
 * other combination gives light grey.
 */
@androidx.media3.common.util.UnstableApi
fun PlayerView.updateIndicatorState(exoPlayer: ExoPlayer) {
    if (exoPlayer.isCurrentMediaItemLive) {
        val atLiveEdge = exoPlayer.isAtLiveEdge()

        if (exoPlayer.playWhenReady && exoPlayer.playbackState == Player.STATE_READY
            && exoPlayer.isPlaying && atLiveEdge
        ) {
            applyColorToLiveIndicatorDot(R.color.red)
        } else {
            applyColorToLiveIndicatorDot(R.color.grey_light)
        }
    }
}
fun PlayerView.seekToPossibleLiveEdge() {
    this.player?.seekToDefaultPosition()
}

/**
 * Nothing changes without a player or for non-live items. The window is read from the timeline
 * argument at the player's current media item index.
 */
@androidx.media3.common.util.UnstableApi
fun PlayerView.handleScrubberVisibility(timeline: Timeline, isInLandscape: Boolean) {
    var isSeekEnabled = false

    this.player?.let { exoPlayer ->
        if (exoPlayer.isCurrentMediaItemLive) {
            val window = timeline.getWindow(
                exoPlayer.currentMediaItemIndex,
                Timeline.Window()
            )
            Log.i("LiveEdgeCheck",  "Window duration "+window.durationMs + "   "+formatTime(window.durationMs))
            // Seeking is only allowed for live windows longer than two minutes
            if (window.durationMs > Constants.LIVE_WINDOW_SEEK_THRESHOLD) {
                isSeekEnabled = true
            }

            handleSeekingForNoWindowStreams(isSeekEnabled, isInLandscape)
        }
    }
}


/**
 * The scrubber follows the flag on every device. Rewind and forward visibility is changed only in
 * landscape, so portrait keeps the state set by handleControllersVisibility.
 */
fun PlayerView.handleSeekingForNoWindowStreams(isEnabled: Boolean, isInLandscape: Boolean) {
    if (isEnabled) {
        this.findTimeBar().showScrubber()
    } else {
        this.findTimeBar().hideScrubber(false)
    }
    if (isInLandscape) {
        isVisible(this.findRewindButton(), isEnabled)
        isVisible(this.findForwardButton(), isEnabled)
        if (DeviceType.isTv(this.context)) {
            changeFocusOrderForSeekEnabled(isEnabled)
        }
    }
}



fun PlayerView.changeFocusOrderForSeekEnabled(isSeekEnabled: Boolean) {
    // A time bar that is not focusable cannot be reached with the D-pad, so on TV seeking is
    // blocked when live seeking is disabled.
    this.findTimeBar().isFocusable = isSeekEnabled
}

/**
 * Picks the button that D-pad up moves to from the time bar, based on which of the three buttons
 * is visible. With subtitle hidden and audio and PiP visible it is audio. With only subtitle and
 * PiP visible it falls through to PiP. With none visible the time bar points at itself, so up
 * stays put.
 */
fun PlayerView.updateTimeBarFocusOrder() {
    val isSubtitleVisible = this.findSubtitleButton().visibility == android.view.View.VISIBLE
    val isAudioTrackVisible = this.findAudioTrackButton().visibility == android.view.View.VISIBLE
    val isPipButtonVisible = this.findPipButton().visibility == android.view.View.VISIBLE

    val nextFocusUpId = when {
        isSubtitleVisible && isAudioTrackVisible && isPipButtonVisible -> {
            this.findSubtitleButton().id
        }

        isAudioTrackVisible && isPipButtonVisible -> {
            this.findAudioTrackButton().id
        }

        isSubtitleVisible && isAudioTrackVisible -> {
            this.findSubtitleButton().id
        }

        isPipButtonVisible -> {
            this.findPipButton().id
        }

        isAudioTrackVisible -> {
            this.findAudioTrackButton().id
        }

        isSubtitleVisible -> {
            this.findSubtitleButton().id
        }

        else -> {
            this.findTimeBar().id
        }
    }

    this.findTimeBar().nextFocusUpId = nextFocusUpId
}


/**
 * Does nothing when no player is attached. Otherwise it reverses the current playing state and
 * emits the feedback for the action just taken.
 */
fun PlayerView.togglePlayPause() {
    val player = this.player ?: return
    if (player.isPlaying) {
        player.pause()
        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Pause)
    } else {
        player.play()
        PlayerActionFeedbackManager.emitFeedback(PlayerActionFeedBack.Play)
    }
}
