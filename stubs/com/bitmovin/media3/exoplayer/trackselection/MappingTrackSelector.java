// Stand-in for the player SDK's media3 fork MappingTrackSelector: the renderers' track types.
package com.bitmovin.media3.exoplayer.trackselection;

public abstract class MappingTrackSelector {
    public static final class MappedTrackInfo {
        private final int[] rendererTrackTypes;

        public MappedTrackInfo(int[] rendererTrackTypes) {
            this.rendererTrackTypes = rendererTrackTypes;
        }

        public int getRendererCount() {
            return rendererTrackTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }
    }
}
