package com.selberia.videoplayer

import android.content.pm.PackageManager
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.findPipButton
import com.selberia.videoplayer.utils.findSubtitleButton
import com.selberia.videoplayer.utils.findTimeBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land-television")
class TvRemoteTest {
    @get:Rule
    val closeHosts = ClosePlayerHosts()

    @Before
    fun television() {
        val packageManager = ApplicationProvider.getApplicationContext<android.app.Application>().packageManager
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
    }

    /** Presses [code] with the controller hidden, as after its timeout, and returns the feedback shown. */
    private fun PlayerHost.pressWithControllerHidden(code: Int): PlayerActionFeedBack {
        playerView.hideController()
        return pressForFeedback(code)
    }

    private fun PlayerHost.pressForFeedback(code: Int): PlayerActionFeedBack {
        press(code)
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Action Feedback") })
        return PlayerActionFeedbackManager.feedbackFlow.replayCache.last()
    }

    private fun PlayerHost.focusedText() = nodes().single { it.config.getOrNull(SemanticsProperties.Focused) == true }.text

    @Test
    fun remoteKeysReachThePlayerWithFeedbackAndBackClosesTheDialogThenLeaves() {
        val host = readyHost("long.mp4", VideoInfo(videoUrl = TestMedia.url("long.mp4"), isPipEnabled = true))
        val view = host.playerView
        // Subtitle and PiP buttons show (one audio track hides Audio): up from the time bar goes to PiP.
        assertEquals(view.findPipButton().id, view.findTimeBar().nextFocusUpId)
        view.findSubtitleButton().requestFocus()
        assertNotNull(view.findSubtitleButton().background)

        assertEquals(PlayerActionFeedBack.Play, host.pressWithControllerHidden(KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(view.isControllerFullyVisible)
        assertTrue(host.player.playWhenReady)
        assertEquals(PlayerActionFeedBack.Pause, host.pressWithControllerHidden(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        assertFalse(host.player.playWhenReady)
        assertEquals(PlayerActionFeedBack.MediaRewind, host.pressWithControllerHidden(KeyEvent.KEYCODE_MEDIA_REWIND))
        assertEquals(0, host.player.currentPosition)
        assertEquals(PlayerActionFeedBack.MediaForward, host.pressWithControllerHidden(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
        assertEquals(10_000, host.player.currentPosition)

        // From the time bar the remote reaches the subtitle button (up to PiP, left past Settings) and
        // OK opens its dialog, which keeps D-pad focus inside its list; OK picks a track and closes it.
        view.showController()
        view.findTimeBar().requestFocus()
        host.press(KeyEvent.KEYCODE_DPAD_UP)
        host.press(KeyEvent.KEYCODE_DPAD_LEFT)
        host.press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(view.findSubtitleButton().isFocused)
        host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        runFor(50)
        assertEquals("Off", host.focusedText())
        host.press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("Off", host.focusedText())
        host.press(KeyEvent.KEYCODE_DPAD_DOWN)
        host.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("English", host.focusedText())
        host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        host.waitForSelected(C.TRACK_TYPE_TEXT, "en")
        assertEquals(emptyList<String>(), host.texts())

        // Focus is back on the subtitle button: OK opens the dialog again, and back closes it.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        runFor(50)
        assertEquals("English", host.focusedText())
        host.press(KeyEvent.KEYCODE_BACK)
        runFor(50)
        assertEquals(emptyList<String>(), host.texts())
        assertEquals(0, host.goBackCount)

        // With the controller shown and its time bar focused, the keys still reach the handler first,
        // and OK toggles play/pause.
        view.showController()
        view.findTimeBar().requestFocus()
        assertEquals(PlayerActionFeedBack.MediaRewind, host.pressForFeedback(KeyEvent.KEYCODE_MEDIA_REWIND))
        assertEquals(0, host.player.currentPosition)
        host.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(host.player.playWhenReady)
        host.press(KeyEvent.KEYCODE_BACK)
        assertEquals(1, host.goBackCount)
        assertEquals(Player.STATE_IDLE, host.player.playbackState)
    }
}
