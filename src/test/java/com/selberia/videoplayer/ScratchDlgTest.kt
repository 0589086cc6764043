package com.selberia.videoplayer

import com.selberia.videoplayer.models.VideoInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratchDlgTest {
    @Test
    fun hls() {
        val host = PlayerHost(VideoInfo(videoUrl = TestMedia.url("subs_default.mkv")))
        runFor(1500) { host.player.playbackState == 3 }
        println("SCR state=${host.player.playbackState} err=${host.player.playerError} cause=${host.player.playerError?.cause?.stackTraceToString()?.take(600)} flags=${host.player.currentTracks.groups.map { it.mediaTrackGroup.getFormat(0).selectionFlags }} buffered=${host.player.bufferedPosition} tracks=${host.player.currentTracks.groups.map { it.type.toString() + it.mediaTrackGroup.getFormat(0).language + it.isSelected }}")
    }
}
