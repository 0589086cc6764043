package com.selberia.videoplayer

import android.app.Application
import android.content.pm.PackageManager
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import com.selberia.videoplayer.models.VideoInfo
import com.selberia.videoplayer.utils.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugVpTest {
    @Test
    @Config(qualifiers = "land")
    fun land() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, System.getProperty("dbgtv") != null)
        val host = PlayerHost(VideoInfo(videoUrl = TestMedia.url("clip.mp4"), title = "T", isPipEnabled = true))
        val v = host.playerView
        fun dump(tag: String) = println("DBG $tag orient=${host.activity.resources.configuration.orientation} state=${host.player.playbackState} settings=${v.findSettingsButton().visibility} rew=${v.findRewindButton().visibility} ff=${v.findForwardButton().visibility} pp=${v.findPlayPauseButton().visibility} audio=${v.findAudioTrackButton().visibility} sub=${v.findSubtitleButton().visibility} pip=${v.findPipButton().visibility} title=${v.findTitleView().visibility}")
        dump("start")
        waitFor("ready") { host.player.playbackState == Player.STATE_READY }
        dump("ready")
        runFor(50)
        dump("after")
    }

    @Test
    fun live() {
        val host = PlayerHost(VideoInfo(videoUrl = TestMedia.url("hls/live.m3u8")))
        waitFor("ready") { host.player.playbackState == Player.STATE_READY }
        runFor(50)
        val p = host.player
        val w = p.currentTimeline.getWindow(0, Timeline.Window())
        println("DBG live=${p.isCurrentMediaItemLive} dyn=${w.isDynamic} lc=${w.liveConfiguration} dur=${w.durationMs} state=${p.playbackState} err=${p.playerError} li=${host.playerView.findLiveIndicatorLayout().visibility} d=${host.playerView.findDurationText().visibility}")
    }
}
