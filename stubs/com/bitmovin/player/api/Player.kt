// Stand-in for the player SDK's Player: the size of the video being played, null while none is.
package com.bitmovin.player.api

interface Player {
    val playbackVideoData: PlaybackVideoData?
}

class PlaybackVideoData(val width: Int, val height: Int)
