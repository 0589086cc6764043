/*
 * Robolectric tests check that a cast session takes playback from the local ExoPlayer to a
 * CastPlayer and gives it back on end or transfer. They also check that a subtitle choice reaches
 * the receiver's text tracks, that the cast options and image picker come from the manifest's
 * provider, and that the cast dialogs carry the custom styles. Each test instance builds its own
 * activity, ExoPlayer and PlayerView in property initializers. castHelper() prepares the screen
 * before a session is started through the shared CastContext's session manager, and tearDown ends
 * any open session and releases the player.
 */
package com.selberia.videoplayer.cast

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ContextWrapper
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.common.images.WebImage
import com.selberia.videoplayer.R
import com.selberia.videoplayer.syncCastMediaItem
import com.selberia.videoplayer.utils.applySelectedSubtitleTrack
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastHelperTest {
    /**
     * setup() drives the activity through create, start and resume, so the PlayerView can be
     * attached as its content right away.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val exoPlayer = ExoPlayer.Builder(activity).build()
    private val playerView = PlayerView(activity).also { activity.setContentView(it) }
    /**
     * The URI points at no real file; the tests compare only the identity of this item, never its
     * content.
     */
    private val item = MediaItem.fromUri("file:///nowhere/video.mp4")

    /** The player screen as VideoPlayer sets it up: local player at 5 s, cast members made. */
    private fun castHelper() = CastHelper(playerView, exoPlayer).apply {
        playerView.player = exoPlayer
        exoPlayer.setMediaItem(item)
        // The 5 s start is what the cast player must inherit, and it is the base of the 8 s
        // expected after the session runs for 3 s.
        exoPlayer.seekTo(5_000)
        isPipDisplayedInExoplayer = true
        initCastMembers()
        // The item sync runs to completion inside runBlocking, so the cast side already knows the
        // item before any session starts.
        runBlocking { syncCastMediaItem(this@apply, mutableStateOf(item), activity) }
    }

    /**
     * The getter reads the shared instance on each use, and the !! fails at once if no CastContext
     * was created.
     */
    private val sessionManager get() = CastContext.getSharedInstance()!!.sessionManager

    @After
    fun tearDown() {
        // The safe calls let teardown run even if a test never touched CastContext; any session
        // still open is ended before the player is released.
        CastContext.getSharedInstance()?.sessionManager?.endCurrentSession(true)
        exoPlayer.release()
    }

    @Test
    fun sessionStartHandsPlaybackToCastPlayerAndSessionEndBringsItBack() {
        val castHelper = castHelper()
        sessionManager.startSession(CastDevice("Living room"))

        val castPlayer = castHelper.getCastPlayer()!!
        assertSame(item, castPlayer.currentMediaItem)
        assertEquals(5_000, castPlayer.currentPosition)
        assertTrue(castPlayer.isPlaying)
        assertSame(castPlayer, playerView.player)
        // Idle means the local player was stopped rather than merely paused while the receiver
        // plays.
        assertEquals(androidx.media3.common.Player.STATE_IDLE, exoPlayer.playbackState)
        assertEquals(View.GONE, castHelper.pipButton.visibility)

        // Advancing the main looper clock by 3 s moves the playing cast position from 5_000 to
        // 8_000, which the local player must resume from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        sessionManager.endCurrentSession(true)

        assertNull(castHelper.getCastPlayer())
        assertSame(exoPlayer, playerView.player)
        assertEquals(8_000, exoPlayer.currentPosition)
        assertTrue(exoPlayer.playWhenReady)
        assertEquals(View.VISIBLE, castHelper.pipButton.visibility)

        // A later session is picked up as well.
        sessionManager.startSession(CastDevice("Living room"))
        assertSame(castHelper.getCastPlayer()!!, playerView.player)
    }

    @Test
    fun sessionMovedBackToThisDeviceResumesLocallyAndBringsTheAppForward() {
        castHelper()
        sessionManager.startSession(CastDevice("Living room"))
        // Moving the session back to this device must restore the local player and relaunch the
        // app's main activity.
        sessionManager.transferToLocal()

        assertSame(exoPlayer, playerView.player)
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("events.onair.MainActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun subtitleChoiceWhileCastingActivatesTheReceiversMatchingTextTrack() {
        castHelper()
        // The device offers two text languages; "de" is the second of them.
        sessionManager.startSession(CastDevice("Living room", listOf("en", "de")))
        val receiver = sessionManager.currentCastSession!!.remoteMediaClient!!

        applySelectedSubtitleTrack(exoPlayer, "de")
        // Choosing "de" must leave exactly the receiver track with id 2 active.
        assertArrayEquals(longArrayOf(2), receiver.activeTrackIds)

        applySelectedSubtitleTrack(exoPlayer, "fr")
        // "fr" is not among the device's languages, so no receiver track stays active.
        assertArrayEquals(longArrayOf(), receiver.activeTrackIds)
    }

    @Test
    fun optionsComeFromTheProviderTheManifestNames() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Passing the application builds the options from the provider that the manifest names.
        val options = CastContext.getSharedInstance(app).castOptions

        assertEquals(app.getString(events.onair.R.string.CHROMECAST_RECEIVER_ID), options.receiverApplicationId)
        assertTrue(options.remoteToLocalEnabled)
        val notification = options.castMediaOptions!!.notificationOptions!!
        assertEquals(
            listOf(MediaIntentReceiver.ACTION_SKIP_NEXT, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING),
            notification.actions
        )
        // The compact indices point into the action list from 0, so 1 and 2 select toggle playback
        // and stop casting.
        assertArrayEquals(intArrayOf(1, 2), notification.compatActionIndices)

        // The picker: none without images, the only one for every hint, else first for type 0.
        val picker = options.castMediaOptions!!.imagePicker!!
        val (poster, banner) = listOf(WebImage(Uri.parse("poster")), WebImage(Uri.parse("banner")))
        val metadata = MediaMetadata()
        assertNull(picker.onPickImage(metadata, ImageHints(1, 0, 0)))
        metadata.addImage(poster)
        assertSame(poster, picker.onPickImage(metadata, ImageHints(1, 0, 0)))
        metadata.addImage(banner)
        assertSame(poster, picker.onPickImage(metadata, ImageHints(0, 0, 0)))
        // With two images, a hint of type 2 gets the second image, banner.
        assertSame(banner, picker.onPickImage(metadata, ImageHints(2, 0, 0)))
    }

    /**
     * Walks the dialog's context and each wrapped base context, keeping the theme resource id of
     * every context that has getThemeResId; contexts without that method are skipped through
     * runCatching.
     */
    private fun themesOf(dialog: Dialog) = generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }
        .mapNotNull { runCatching { ReflectionHelpers.callInstanceMethod<Int>(it, "getThemeResId") }.getOrNull() }
        .toList()

    @Test
    fun castDialogsUseTheCustomStyles() {
        val factory = CustomCastThemeFactory()
        val chooser = factory.onCreateChooserDialogFragment().onCreateChooserDialog(activity, null)
        val controller = factory.onCreateControllerDialogFragment().onCreateControllerDialog(activity, null)

        // The style only has to appear somewhere in the wrapper chain, not on the outermost
        // context.
        assertTrue(R.style.CustomCastChooserDialog in themesOf(chooser))
        assertTrue(R.style.CustomCastControllerDialog in themesOf(controller))
    }
}
