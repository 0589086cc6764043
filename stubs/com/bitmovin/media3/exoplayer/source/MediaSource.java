// Stand-in for the player SDK's media3 fork MediaSource: only its media period identifier.
package com.bitmovin.media3.exoplayer.source;

public interface MediaSource {
    final class MediaPeriodId {
        // Uid of the timeline period
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
