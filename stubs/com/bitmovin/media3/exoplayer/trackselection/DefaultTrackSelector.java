// Stand-in for the player SDK's media3 fork DefaultTrackSelector: its parameters, the hooks
// subclasses override, and a plain selection of one track selection per renderer.
package com.bitmovin.media3.exoplayer.trackselection;

import android.content.Context;
import android.util.Pair;

import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.exoplayer.ExoPlaybackException;
import com.bitmovin.media3.exoplayer.source.MediaSource;

import java.util.Collections;
import java.util.List;

public class DefaultTrackSelector extends MappingTrackSelector {
    private final Parameters parameters;
    private final ExoTrackSelection.Factory trackSelectionFactory;
    private TrackSelector.InvalidationListener listener;

    /**
     * The context is ignored here, while media3's DefaultTrackSelector keeps it for device
     * capabilities such as the audio spatializer.
     */
    public DefaultTrackSelector(Context context, Parameters parameters, ExoTrackSelection.Factory trackSelectionFactory) {
        this.parameters = parameters;
        this.trackSelectionFactory = trackSelectionFactory;
    }

    // The player listens for invalidated selections
    public void init(TrackSelector.InvalidationListener listener) {
        this.listener = listener;
    }

    public void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }

    protected void onTrackNotSupportedForAdaptation(String reason, Format format) {
    }

    protected List<String> getVideoCodecPriorities(String key) {
        return Collections.emptyList();
    }

    protected List<String> getAudioCodecPriorities(String key) {
        return Collections.emptyList();
    }

    protected boolean shouldExcludeOtherTrack(Format format, String firstTrackId, String secondTrackId) {
        return false;
    }

    protected Parameters getParameters(MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, MappedTrackInfo mappedTrackInfo) {
        return parameters;
    }

    protected Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, Boolean skipOverrides) throws ExoPlaybackException {
        Parameters periodParameters = getParameters(mediaPeriodId, timeline, mappedTrackInfo);
        int count = mappedTrackInfo.getRendererCount();
        RendererConfiguration[] configurations = new RendererConfiguration[count];
        ExoTrackSelection[] selections = new ExoTrackSelection[count];
        for (int i = 0; i < count; i++) {
            // Each renderer just gets the factory's selection, without the filtering by track
            // type, format support and parameters that media3's DefaultTrackSelector does.
            selections[i] = trackSelectionFactory.createTrackSelection(mappedTrackInfo, i, periodParameters);
            configurations[i] = selections[i] == null ? null : RendererConfiguration.DEFAULT;
        }
        return Pair.create(configurations, selections);
    }

    public static final class Parameters {
        public static final Parameters DEFAULT_WITHOUT_CONTEXT = new Builder().build();

        public final boolean allowInvalidateSelectionsOnRendererCapabilitiesChange;

        private Parameters(Builder builder) {
            this.allowInvalidateSelectionsOnRendererCapabilitiesChange = builder.allowInvalidateSelectionsOnRendererCapabilitiesChange;
        }

        public Builder buildUpon() {
            Builder builder = new Builder();
            builder.allowInvalidateSelectionsOnRendererCapabilitiesChange = allowInvalidateSelectionsOnRendererCapabilitiesChange;
            return builder;
        }

        public static final class Builder {
            private boolean allowInvalidateSelectionsOnRendererCapabilitiesChange;

            private Builder() {
            }

            public Builder setAllowInvalidateSelectionsOnRendererCapabilitiesChange(boolean allow) {
                this.allowInvalidateSelectionsOnRendererCapabilitiesChange = allow;
                return this;
            }

            public Parameters build() {
                return new Parameters(this);
            }
        }
    }
}
