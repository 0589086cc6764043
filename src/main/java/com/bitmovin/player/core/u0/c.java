/*
 * Extends the media3 DefaultTrackSelector with keyed audio and video codec priority lists, a hook
 * that can replace selection parameters per period, emsg track handling, and audio and video track
 * overrides. Callers set the maps, provider, overrides and listener through the setters. The
 * selector then reads them back in its overridden hooks during selection. After
 * super.selectTracks, each selection of type a gets the override for its renderer type, unless
 * overrides are skipped. Initial parameters come from the player config.
 */
package com.bitmovin.player.core.u0;

import android.content.Context;
import android.util.Pair;

import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.exoplayer.ExoPlaybackException;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.trackselection.DefaultTrackSelector;
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.media3.exoplayer.trackselection.MappingTrackSelector;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.b0.o;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class c extends DefaultTrackSelector {
    /**
     * Codec lists returned by getAudioCodecPriorities; it must be set through a(Map) before the
     * put, remove or lookup calls, because each of them dereferences it directly.
     */
    private Map<String, List<String>> audioCodecPriorities;
    private h parametersProvider;
    // Listener for tracks not supported for adaptation
    private a unsupportedTrackListener;
    private com.bitmovin.player.core.u0.a.a_2 videoOverride;
    /**
     * Same role as audioCodecPriorities, for video; set it through b(Map) before use.
     */
    private Map<String, List<String>> videoCodecPriorities;
    private com.bitmovin.player.core.u0.a.a_2 audioOverride;

    public interface a {
        void a(String reason, Format format);
    }

    public c(Context context, ExoTrackSelection.Factory factory, PlayerConfig playerConfig) {
        super(context, a(playerConfig), factory);
    }

    /**
     * Invalidating selections on a renderer capabilities change is allowed only when main content
     * decoding during ads is off in the tweaks config.
     */
    private static DefaultTrackSelector.Parameters a(PlayerConfig config) {
        return DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT.buildUpon().setAllowInvalidateSelectionsOnRendererCapabilitiesChange(!config.getTweaksConfig().getEnableMainContentDecodingDuringAds()).build();
    }

    // Returns the id without its ":emsg" suffix for emsg tracks, otherwise null.
    private static String a(Format format) {
        String id = format.id;
        // Only sample MIME type application/x-emsg with a non-null id ending in ":emsg" qualifies;
        // the substring strips those five characters, so "v1:emsg" gives "v1".
        if (!"application/x-emsg".equals(format.sampleMimeType) || id == null || !id.endsWith(":emsg")) {
            return null;
        }
        return id.substring(0, id.length() - 5);
    }

    public void a(h provider) {
        this.parametersProvider = provider;
    }

    public void b(Map<String, List<String>> map) {
        this.videoCodecPriorities = map;
    }

    public void b(String key, List<String> list) {
        this.videoCodecPriorities.put(key, list);
    }

    public void b(String key) {
        this.videoCodecPriorities.remove(key);
    }

    public void a(Map<String, List<String>> map) {
        this.audioCodecPriorities = map;
    }

    public void a(String key, List<String> list) {
        this.audioCodecPriorities.put(key, list);
    }

    public void a(String key) {
        this.audioCodecPriorities.remove(key);
    }

    /**
     * Exposes the protected invalidate, so callers can force a new selection after changing
     * priorities, overrides or the provider.
     */
    public void a() {
        super.invalidate();
    }

    public void a(com.bitmovin.player.core.u0.a.a_2 trackOverride) {
        this.videoOverride = trackOverride;
    }

    public void b(com.bitmovin.player.core.u0.a.a_2 trackOverride) {
        this.audioOverride = trackOverride;
    }

    public void a(a listener) {
        this.unsupportedTrackListener = listener;
    }

    @Override
    protected void onTrackNotSupportedForAdaptation(String reason, Format format) {
        // Reads the field once into a local, so the null check and the call use the same listener.
        a listener = this.unsupportedTrackListener;
        if (listener != null) {
            listener.a(reason, format);
        }
    }

    @Override
    protected List<String> getVideoCodecPriorities(String key) {
        // A missing key yields an empty list rather than null.
        List<String> list = this.videoCodecPriorities.get(key);
        return list != null ? list : Collections.emptyList();
    }

    @Override
    protected List<String> getAudioCodecPriorities(String key) {
        List<String> list = this.audioCodecPriorities.get(key);
        return list != null ? list : Collections.emptyList();
    }

    @Override
    protected boolean shouldExcludeOtherTrack(Format format, String firstTrackId, String secondTrackId) {
        // True only for an emsg track whose base id matches neither given id. For example,
        // "v1:emsg" against "v1" and "a1" gives false, and against "v2" and "a1" gives true.
        // Non-emsg formats always give false.
        String emsgBaseId = a(format);
        return emsgBaseId != null && !emsgBaseId.equals(firstTrackId) && !emsgBaseId.equals(secondTrackId);
    }

    @Override
    protected DefaultTrackSelector.Parameters getParameters(MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        DefaultTrackSelector.Parameters parameters = super.getParameters(mediaPeriodId, timeline, mappedTrackInfo);
        String periodKey = o.a(timeline, mediaPeriodId);
        h provider = this.parametersProvider;
        // The base parameters come back unchanged when o.a yields no key or no provider is set.
        // Otherwise the provider gets them with the key, period id and track info, and its result
        // is used.
        return (periodKey == null || provider == null) ? parameters : provider.a(parameters, periodKey, mediaPeriodId, mappedTrackInfo);
    }

    @Override
    protected Pair selectTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, Boolean skipOverrides) throws ExoPlaybackException {
        Pair result = super.selectTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, mediaPeriodId, timeline, skipOverrides);
        if (skipOverrides.booleanValue()) {
            return result;
        }
        // Hand the audio and video overrides to the overridable selections
        ExoTrackSelection[] selections = (ExoTrackSelection[]) result.second;
        for (int i = 0; i < selections.length; i++) {
            ExoTrackSelection selection = selections[i];
            if (selection instanceof com.bitmovin.player.core.u0.a) {
                // In media3's track type constants, renderer type 1 is audio and 2 is video;
                // selections on other renderers get no override.
                int rendererType = mappedTrackInfo.getRendererType(i);
                if (rendererType == 1) {
                    ((com.bitmovin.player.core.u0.a) selection).a(this.audioOverride);
                } else if (rendererType == 2) {
                    ((com.bitmovin.player.core.u0.a) selection).a(this.videoOverride);
                }
            }
        }
        return result;
    }
}
