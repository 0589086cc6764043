/*
 * Checks how a VideoInfo becomes playback: progressive MP4 and HLS served by TestMedia, the MIME
 * type and media source factory chosen from the URL, the Widevine DRM configuration, and when an
 * analytics collector is created. The playback tests build a PlayerHost and wait on real time for
 * the player. The URL, DRM and analytics checks call the utility extensions directly with the
 * application context, without any host.
 */
package com.selberia.videoplayer

import android.app.Application
import android.os.Bundle
import android.view.WindowManager
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.test.core.app.ApplicationProvider
import com.selberia.videoplayer.models.DrmConfigs
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.getTrackOfType
import com.selberia.videoplayer.utils.hasValidDrm
import com.selberia.videoplayer.utils.makeAnalyticsCollector
import com.selberia.videoplayer.utils.makeMediaSourceFactory
import com.selberia.videoplayer.utils.metaDataLicenceKey
import com.selberia.videoplayer.utils.toMediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPlayerPlaybackTest {
    @get:Rule
    val closeHosts = ClosePlayerHosts()


    @Test
    fun progressiveMp4AutoPlaysWithItsTracksAndKeepsTheScreenOn() {
        val host = PlayerHost(VideoInfo(videoUrl = TestMedia.url("clip.mp4"), title = "Clip", shouldAutoPlay = true))
        // A position past 500 ms shows that playback advanced, not only that it started.
        waitFor("playback to advance") { host.player.currentPosition > 500 }
        assertTrue(host.player.isPlaying)
        // The MIME type follows the .mp4 ending of the served URL.
        assertEquals("video/mp4", host.player.currentMediaItem!!.localConfiguration!!.mimeType)
        assertEquals("Clip", host.player.mediaMetadata.title)
        val context = host.activity
        // Both audio languages and both text languages of clip.mp4 are expected, in this order.
        assertEquals(listOf("en", "fr"), getTrackOfType(host.player, context, C.TRACK_TYPE_AUDIO).map { it.language })
        assertEquals(listOf("en", "de"), getTrackOfType(host.player, context, C.TRACK_TYPE_TEXT).map { it.language })
        assertTrue(host.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun hlsStreamWithoutAutoPlayGetsReadyAndStaysPaused() {
        val host = PlayerHost(VideoInfo(videoUrl = TestMedia.url("hls/master.m3u8")))
        waitFor("the HLS stream to be ready") { host.player.playbackState == Player.STATE_READY }
        // Another second of looper time, in which auto play would have moved the position off 0.
        runFor(100)
        assertFalse(host.player.isPlaying)
        assertEquals(0L, host.player.currentPosition)
        // This is the value of MimeTypes.APPLICATION_M3U8, which is also expected for .m3u8 URLs
        // below.
        assertEquals("application/x-mpegURL", host.player.currentMediaItem!!.localConfiguration!!.mimeType)
        val context = host.activity
        assertEquals(listOf("en", "fr"), getTrackOfType(host.player, context, C.TRACK_TYPE_AUDIO).map { it.language })
        assertEquals(listOf("en", "de"), getTrackOfType(host.player, context, C.TRACK_TYPE_TEXT).map { it.language })
    }

    @Test
    fun mediaItemAndSourceFollowTheUrl() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        fun info(url: String) = VideoInfo(videoUrl = url)
        // The type follows the path's ending, and the query in a.mp4?x=1 does not change it.
        assertEquals(MimeTypes.APPLICATION_MPD, info("https://h/a.mpd").toMediaItem().build().localConfiguration!!.mimeType)
        assertEquals(MimeTypes.APPLICATION_M3U8, info("https://h/a.m3u8").toMediaItem().build().localConfiguration!!.mimeType)
        assertEquals(MimeTypes.VIDEO_MP4, info("https://h/a.mp4?x=1").toMediaItem().build().localConfiguration!!.mimeType)
        // An upper-case ending followed by a query still picks HLS.
        assertTrue(info("https://h/A.M3U8?x=1").makeMediaSourceFactory(context) is HlsMediaSource.Factory)
        assertTrue(info("https://h/a.mpd").makeMediaSourceFactory(context) is DashMediaSource.Factory)
        assertTrue(info("https://h/a.mp4").makeMediaSourceFactory(context) is ProgressiveMediaSource.Factory)
        // A URL with no known ending falls back to the progressive factory.
        assertTrue(info("https://h/stream").makeMediaSourceFactory(context) is ProgressiveMediaSource.Factory)
        // A URL with no text at all is rejected with IllegalArgumentException when the media item
        // is built.
        assertThrows(IllegalArgumentException::class.java) { info("").toMediaItem() }
    }

    @Test
    fun validDrmGivesWidevineConfigurationAndInvalidDrmNone() {
        val licence = "https://licence.example/wv"
        // The DRM configuration is attached when the media item is built, so it can be read
        // without waiting for playback.
        val host = PlayerHost(VideoInfo(videoUrl = TestMedia.url("clip.mp4"), drmConfigs = DrmConfigs(licence, true)))
        val drm = host.player.currentMediaItem!!.localConfiguration!!.drmConfiguration!!
        assertEquals(C.WIDEVINE_UUID, drm.scheme)
        assertEquals(licence, drm.licenseUri.toString())
        // Both licence request headers carry application/octet-stream.
        assertEquals("application/octet-stream", drm.licenseRequestHeaders["Content-Type"])
        assertEquals("application/octet-stream", drm.licenseRequestHeaders["Accept"])
        // Each of these counts as invalid: the flag off, a blank licence URL with the flag on, and
        // no DrmConfigs at all.
        assertFalse(VideoInfo(videoUrl = "u", drmConfigs = DrmConfigs(licence, false)).hasValidDrm())
        assertFalse(VideoInfo(videoUrl = "u", drmConfigs = DrmConfigs("", true)).hasValidDrm())
        assertFalse(VideoInfo(videoUrl = "u").hasValidDrm())
    }

    @Test
    fun analyticsCollectorOnlyWithALicenceKeyInTheManifest() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val info = VideoInfo(videoUrl = "https://h/a.mp4")
        // With no licence key in the application's metadata, no collector is made.
        assertNull(context.makeAnalyticsCollector(info))
        // Writes the key into the shadowed package info's metadata, where makeAnalyticsCollector
        // then finds it.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putString(metaDataLicenceKey, "test-key") }
        assertNotNull(context.makeAnalyticsCollector(info))
    }
}
