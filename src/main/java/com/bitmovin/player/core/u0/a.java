package com.bitmovin.player.core.u0;

import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;

/**
 * Track selection that can be pinned to one track by an override.
 */
public interface a extends ExoTrackSelection {
    // Sets the override, or clears it with null
    void a(a_2 trackOverride);

    /**
     * Override naming the id of the track a selection keeps.
     */
    final class a_2 {
        public final String a;

        public a_2(String trackId) {
            this.a = trackId;
        }
    }
}
