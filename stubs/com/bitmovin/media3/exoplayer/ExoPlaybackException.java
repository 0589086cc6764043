// Stand-in for the player SDK's media3 fork ExoPlaybackException: an error raised during playback.
package com.bitmovin.media3.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
