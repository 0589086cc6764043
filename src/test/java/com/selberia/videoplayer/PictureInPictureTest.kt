/*
 * Checks that the player's PiP button puts a PipActivity into picture-in-picture with 16:9, titled
 * params, and that the params' rewind, pause and fast-forward actions then control the ExoPlayer.
 * PipActivity keeps the params from either entering PiP or updating them, so the test reads
 * pip.params again after each step. The test fakes the window resize Android performs, then sends
 * each action's PendingIntent, letting the looper run after every step.
 */
package com.selberia.videoplayer

import android.app.Application
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.Rational
import android.view.View
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.findControllerLayout
import com.selberia.videoplayer.utils.findPipButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Keeps the picture-in-picture params the player hands to the system. */
class PipActivity : ComponentActivity() {
    /**
     * Null until the first enter or set call. Each later call replaces it, which is how the play
     * action can be found after pause was tapped.
     */
    var params: PictureInPictureParams? = null

    override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
        this.params = params
        return super.enterPictureInPictureMode(params)
    }

    override fun setPictureInPictureParams(params: PictureInPictureParams) {
        this.params = params
        super.setPictureInPictureParams(params)
    }
}

@RunWith(RobolectricTestRunner::class)
class PictureInPictureTest {
    @get:Rule
    val closeHosts = ClosePlayerHosts()

    @Test
    fun pipButtonEntersPictureInPictureWhoseActionsDriveThePlayer() {
        // Declares the PiP feature on Robolectric's package manager before the host is built, so
        // the player starts on a device that reports PiP support.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val info = VideoInfo(videoUrl = TestMedia.url("long.mp4"), title = "Long", shouldAutoPlay = true, isPipEnabled = true)
        val host = PlayerHost(info, PipActivity::class.java)
        val pip = host.activity as PipActivity
        // The player must already be playing before the click, so the first action list holds
        // pause rather than play.
        waitFor("playback") { host.player.isPlaying }

        host.playerView.findPipButton().performClick()
        assertTrue(pip.isInPictureInPictureMode)
        assertEquals("picture-in-picture", host.presentations.last())
        val params = pip.params!!
        assertEquals(Rational(16, 9), params.aspectRatio)
        assertEquals("Long", params.title)
        fun title(id: Int) = pip.getString(id)
        assertEquals(listOf(title(R.string.rw_title), title(R.string.pause_title), title(R.string.ff_title)), params.actions.map { it.title })

        // Android resizes the window into picture-in-picture: a configuration change.
        pip.window.decorView.dispatchConfigurationChanged(Configuration(pip.resources.configuration).apply { screenHeightDp = 135 })
        // Twenty 10 ms steps let the player react to the configuration change before its views are
        // checked.
        runFor(20)
        assertEquals(View.GONE, host.playerView.findControllerLayout().visibility)
        assertEquals(View.GONE, host.playerView.subtitleView!!.visibility)

        fun tap(title: Int) {
            // Reads the params afresh on each tap, since pausing replaces the action list.
            // single() fails if the title is missing or appears twice.
            pip.params!!.actions.single { it.title == title(title) }.actionIntent.send()
            runFor(20)
        }
        tap(R.string.pause_title)
        assertFalse(host.player.playWhenReady)
        tap(R.string.rw_title)
        // Rewind lands on 0 and fast-forward from there on 10 000 ms, a 10 s step within the long
        // clip.
        assertEquals(0, host.player.currentPosition)
        tap(R.string.ff_title)
        assertEquals(10_000, host.player.currentPosition)
        tap(R.string.play_title)
        assertTrue(host.player.playWhenReady)
    }
}
