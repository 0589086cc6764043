package com.bitmovin.player.core.u0;

import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.trackselection.DefaultTrackSelector;
import com.bitmovin.media3.exoplayer.trackselection.MappingTrackSelector;

/**
 * Provides the track selection parameters for one period, starting from the base parameters.
 */
public interface h {
    DefaultTrackSelector.Parameters a(DefaultTrackSelector.Parameters parameters, String periodKey, MediaSource.MediaPeriodId mediaPeriodId, MappingTrackSelector.MappedTrackInfo mappedTrackInfo);
}
