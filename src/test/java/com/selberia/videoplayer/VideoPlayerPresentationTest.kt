/*
 * Checks how the player's controls and presentation change with device kind, orientation and
 * stream type. It also covers how back presses, leaving the composition and decoder errors are
 * handled. Most tests build a host, wait for STATE_READY and inspect views found inside the
 * PlayerView. Robolectric qualifiers in @Config select the phone portrait, phone landscape or
 * television resources. System features set on the shadowed package manager make the device report
 * PiP or leanback. The subtitle size and error message tests work on a bare SubtitleView and a
 * PlayerErrorMessageProvider instead of a host.
 */
package com.selberia.videoplayer

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.DecoderInitializationException
import androidx.media3.ui.SubtitleView
import androidx.test.core.app.ApplicationProvider
import com.selberia.videoplayer.constants.Constants
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.DeviceType
import com.selberia.videoplayer.utils.adjustFontSizeForScreenResolution
import com.selberia.videoplayer.utils.findArtistView
import com.selberia.videoplayer.utils.findAudioTrackButton
import com.selberia.videoplayer.utils.findDurationText
import com.selberia.videoplayer.utils.findForwardButton
import com.selberia.videoplayer.utils.findFullScreenButton
import com.selberia.videoplayer.utils.findLiveIndicatorLayout
import com.selberia.videoplayer.utils.findPipButton
import com.selberia.videoplayer.utils.findPlayPauseButton
import com.selberia.videoplayer.utils.findRewindButton
import com.selberia.videoplayer.utils.findSettingsButton
import com.selberia.videoplayer.utils.findSubtitleButton
import com.selberia.videoplayer.utils.findTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPlayerPresentationTest {
    @get:Rule
    val closeHosts = ClosePlayerHosts()

    /**
     * PiP is enabled in the info. The landscape test also declares the PiP system feature before
     * it expects the PiP button.
     */
    private val mp4 = VideoInfo(videoUrl = TestMedia.url("clip.mp4"), title = "Title", artistName = "Artist", isPipEnabled = true)

    /**
     * Waits on real time for STATE_READY, then gives the layout 200 ms of looper time to settle.
     */
    private fun readyHost(info: VideoInfo = mp4) = PlayerHost(info).also { host ->
        waitFor("the player to be ready") { host.player.playbackState == Player.STATE_READY }
        runFor(20)
    }

    private fun View.shown() = visibility == View.VISIBLE

    /** Each device kind's layout holds only its own seek pair. */
    private fun assertNoSeekPair(view: View, rewindId: Int, forwardId: Int) =
        listOf(rewindId, forwardId).forEach { assertNull(view.findViewById(it)) }

    @Test
    fun phonePortraitShowsOnlySettingsOfTheTrackControls() {
        // In phone portrait only Settings shows. Rewind, forward, the track buttons, the title and
        // the artist are all hidden.
        val view = readyHost().playerView
        assertTrue(view.findSettingsButton().shown())
        listOf(view.findRewindButton(), view.findForwardButton(), view.findAudioTrackButton(),
            view.findSubtitleButton(), view.findTitleView(), view.findArtistView()).forEach { assertFalse(it.shown()) }
        // The with-amount seek pair is absent from the phone layout entirely, not merely hidden.
        assertNoSeekPair(view, R.id.exo_rew_with_amount, R.id.exo_ffwd_with_amount)
    }

    @Test
    @Config(qualifiers = "land")
    fun phoneLandscapeShowsSeekTrackButtonsTitleAndArtist() {
        // Declared before the host is built, so the PiP button is among the controls shown.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val view = readyHost().playerView
        assertFalse(view.findSettingsButton().shown())
        listOf(view.findRewindButton(), view.findForwardButton(), view.findAudioTrackButton(),
            view.findSubtitleButton(), view.findPipButton()).forEach { assertTrue(it.shown()) }
        assertNoSeekPair(view, R.id.exo_rew_with_amount, R.id.exo_ffwd_with_amount)
        val player = view.player!!
        view.findForwardButton().performClick() // 10 s forward: the 2 s clip's last frame
        // The position must lie within 1 ms of the duration after the forward seek.
        assertEquals(player.duration.toFloat(), player.currentPosition.toFloat(), 1f)
        view.findRewindButton().performClick()
        // Rewinding from about 2 s clamps at 0.
        assertEquals(0, player.currentPosition)
        assertEquals("Title", view.findTitleView().text.toString())
        assertEquals("Artist", view.findArtistView().text.toString())
    }

    @Test
    @Config(qualifiers = "land-television")
    fun tvHidesSeekAndPlayPauseButtons() {
        // Leanback together with the television qualifier makes the player take its TV layout.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        val view = readyHost().playerView
        listOf(view.findRewindButton(), view.findForwardButton(), view.findPlayPauseButton(), view.findPipButton())
            .forEach { assertFalse(it.shown()) }
        // The TV layout is checked for the custom seek ids, while the phone tests check the
        // with-amount ids.
        assertNoSeekPair(view, R.id.exo_rew_custom, R.id.exo_ffwd_custom)
        assertTrue(view.findSubtitleButton().shown())
    }

    @Test
    fun fullscreenButtonThenBackReportInlineAndSecondBackLeaves() {
        val host = readyHost()
        host.playerView.findFullScreenButton().performClick()
        assertEquals("fullscreen", host.presentations.last())
        // The first back leaves fullscreen, reported as inline, without calling onGotoBackScreen
        // or releasing the player.
        host.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("inline", host.presentations.last())
        assertEquals(0, host.goBackCount)
        assertFalse(host.player.isReleased)
        // The second back calls onGotoBackScreen, releases the player and clears keep-screen-on.
        host.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, host.goBackCount)
        assertTrue(host.player.isReleased)
        assertEquals(0, host.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun leavingTheCompositionReleasesThePlayer() {
        val host = readyHost()
        // Kept beforehand because host.player looks the PlayerView up again, and that view is gone
        // once the content is replaced.
        val player = host.player
        host.activity.setContent {}
        runFor(10)
        assertTrue(player.isReleased)
    }

    @Test
    fun liveStreamShowsLiveIndicatorInsteadOfDuration() {
        val view = readyHost(VideoInfo(videoUrl = TestMedia.url("hls/live.m3u8"))).playerView
        assertTrue((view.player as Player).isCurrentMediaItemLive)
        assertTrue(view.findLiveIndicatorLayout().shown())
        assertFalse(view.findDurationText().shown())
    }

    @Test
    fun subtitleSizeFollowsDeviceAndDisplay() {
        fun size(qualifiers: String, landscape: Boolean = false): Float {
            // Each call switches the device's qualifiers, builds a SubtitleView with the new
            // context and reads its private defaultTextSize field by reflection.
            RuntimeEnvironment.setQualifiers(qualifiers)
            val context = ApplicationProvider.getApplicationContext<Context>()
            val view = SubtitleView(context).apply { adjustFontSizeForScreenResolution(context, landscape) }
            return SubtitleView::class.java.getDeclaredField("defaultTextSize").apply { isAccessible = true }.getFloat(view)
        }
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_INLINE, size("w400dp-h800dp-port-mdpi"))
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_LANDSCAPE, size("w800dp-h400dp-land-mdpi", landscape = true))
        // A large screen in landscape still gets the phone landscape size while leanback is off.
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_LANDSCAPE, size("w1280dp-h800dp-xlarge-land-mdpi", landscape = true))
        // From here on the device is a TV, and the size follows the screen resolution. At mdpi a
        // dp is a pixel, so w1280dp-h720dp selects the 720p size.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        assertEquals(DeviceType.Device.Tv, DeviceType.getDeviceType(RuntimeEnvironment.getApplication()))
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_TV_SD, size("w960dp-h540dp-land-mdpi"))
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_TV_720_P, size("w1280dp-h720dp-land-mdpi"))
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_TV_1080_P, size("w1920dp-h1080dp-land-mdpi"))
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_TV_4_K, size("w3840dp-h2160dp-land-mdpi"))
        assertEquals(Constants.SUBTITLE_SIZE_PLAYER_TV_8_K, size("w7680dp-h4320dp-land-mdpi"))
    }

    @Test
    fun errorMessagesNameTheDecoderProblem() {
        val provider = PlayerErrorMessageProvider(ApplicationProvider.getApplicationContext())
        val format = Format.Builder().setSampleMimeType("video/avc").build()
        // Only the second item of the returned pair, the message text, is checked.
        fun message(cause: Throwable) = provider.getErrorMessage(PlaybackException("x", cause, 0)).second
        assertEquals("This device does not provide a decoder for video/avc",
            message(DecoderInitializationException(format, null, false, 0)))
        assertEquals("This device does not provide a secure decoder for video/avc",
            message(DecoderInitializationException(format, null, true, 0)))
        val codec = MediaCodecInfo.newInstance("c.avc", "video/avc", "video/avc", null, false, false, false, false, false)
        // When codec info is present, the message names the decoder, c.avc, instead of the MIME
        // type.
        assertEquals("Unable to instantiate decoder c.avc",
            message(DecoderInitializationException(format, RuntimeException(), false, codec)))
        // A cause that is not a decoder initialisation failure gives the generic message.
        assertEquals("Playback failed", message(RuntimeException()))
    }
}
