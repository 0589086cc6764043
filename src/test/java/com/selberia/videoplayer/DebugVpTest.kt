package com.selberia.videoplayer

import android.app.Application
import com.selberia.videoplayer.models.VideoInfo
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugVpTest {
    @get:Rule
    val closeHosts = ClosePlayerHosts()

    @Test
    fun hls() {
        System.setProperty("robolectric.logging", "stdout")
        val host = PlayerHost(VideoInfo(videoUrl = TestMedia.url("hls/master.m3u8")))
        repeat(20) {
            runFor(100)
            val p = host.player
            println("DBG state=${p.playbackState} err=${p.playerError} buf=${p.bufferedPosition} loading=${p.isLoading} tracks=${p.currentTracks.groups.size} tl=${p.currentTimeline.windowCount}")
        }
    }
}
