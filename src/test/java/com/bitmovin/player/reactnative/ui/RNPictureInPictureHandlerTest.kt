/*
 * Checks RNPictureInPictureHandler on a Robolectric activity that records the params of each
 * picture-in-picture request instead of entering the mode, with a player whose video data each
 * test sets. The picture-in-picture system feature is switched per test through the shadow package
 * manager, so the handler's support check sees the chosen value.
 */
package com.bitmovin.player.reactnative.ui

import android.app.Activity
import android.app.Application
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.util.Log
import android.util.Rational
import com.bitmovin.player.api.PlaybackVideoData
import com.bitmovin.player.api.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

// The SDK pieces run without the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNPictureInPictureHandlerTest {
    /**
     * Returning true reports success, so the handler carries on as if the window had entered
     * picture-in-picture.
     */
    class PipActivity : Activity() {
        val entered = mutableListOf<PictureInPictureParams>()

        override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
            entered += params
            return true
        }
    }

    private val activity = Robolectric.buildActivity(PipActivity::class.java).setup().get()
    private var videoData: PlaybackVideoData? = null
    private val handler = RNPictureInPictureHandler(activity, object : Player {
        override val playbackVideoData get() = videoData
    })

    private fun pipFeature(available: Boolean) =
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, available)

    @Test
    fun entersOnceWithTheVideoAspectAndExitClears() {
        pipFeature(true)
        videoData = PlaybackVideoData(640, 480)
        handler.enterPictureInPicture()
        // A second enter while already in picture-in-picture sends no further request, as the
        // single recorded entry shows.
        handler.enterPictureInPicture()
        assertTrue(handler.isPictureInPicture)
        // 640×480 reduces to 4:3.
        assertEquals(listOf(Rational(4, 3)), activity.entered.map { it.aspectRatio })

        handler.exitPictureInPicture()
        assertFalse(handler.isPictureInPicture)
        videoData = null
        handler.enterPictureInPicture()
        // Without video data the aspect ratio falls back to 16:9.
        assertEquals(Rational(16, 9), activity.entered[1].aspectRatio)
    }

    @Test
    fun warnsAndStaysOutWithoutPipSupport() {
        pipFeature(false)
        handler.enterPictureInPicture()
        assertFalse(handler.isPictureInPicture)
        assertTrue(activity.entered.isEmpty())
        // The refusal is logged as exactly one warning under the handler's tag.
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("RNPiPHandler").single().type)
    }
}
