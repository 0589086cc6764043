// Stand-in for the player SDK's period helper: the key of the timeline period a media period plays.
package com.bitmovin.player.core.b0;

import androidx.media3.common.C;

import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.exoplayer.source.MediaSource;

public final class o {
    private o() {
    }

    // The period's id as text, or null when the timeline doesn't hold the period or it has no id.
    public static String a(Timeline timeline, MediaSource.MediaPeriodId mediaPeriodId) {
        if (mediaPeriodId == null || timeline.getIndexOfPeriod(mediaPeriodId.periodUid) == C.INDEX_UNSET) {
            return null;
        }
        Object id = timeline.getPeriodByUid(mediaPeriodId.periodUid, new Timeline.Period()).id;
        return id == null ? null : id.toString();
    }
}
