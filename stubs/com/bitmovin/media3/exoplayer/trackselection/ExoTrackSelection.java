// Stand-in for the player SDK's media3 fork ExoTrackSelection: a renderer's selection and the factory making it.
package com.bitmovin.media3.exoplayer.trackselection;

public interface ExoTrackSelection {
    interface Factory {
        // Selection for one renderer under the given parameters, or null to leave it disabled
        ExoTrackSelection createTrackSelection(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex, DefaultTrackSelector.Parameters parameters);
    }
}
