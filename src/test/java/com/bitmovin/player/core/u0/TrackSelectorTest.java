/*
 * Checks the c track selector against a fake one-period timeline and a three-renderer mapping. The
 * selection factory records the parameters it is handed and returns Selection objects, so each
 * test can see what the selector passed down. The tests cover track overrides reaching the audio
 * and video selections, per-period parameters coming from an h provider, per-key codec priority
 * lists, and the exclusion and reporting of tracks. JUnit builds a new instance for each test, so
 * the selector and the used field start fresh every time.
 */
package com.bitmovin.player.core.u0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.media3.common.C;

import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.trackselection.DefaultTrackSelector;
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.media3.exoplayer.trackselection.MappingTrackSelector;
import com.bitmovin.player.api.PlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// The SDK pieces run without the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackSelectorTest {
    /**
     * Keeps the last override it was given; null means none was set or it was cleared.
     */
    static final class Selection implements a {
        a.a_2 override;

        @Override
        public void a(a.a_2 trackOverride) {
            override = trackOverride;
        }
    }

    // One period with uid "uid" and id "period-1"
    private final Timeline timeline = new Timeline() {
        @Override public int getWindowCount() { return 1; }
        @Override public Window getWindow(int index, Window window, long offsetUs) { return window; }
        @Override public int getPeriodCount() { return 1; }
        // Duration unset and position in window 0.
        @Override public Period getPeriod(int index, Period period, boolean setIds) { return period.set("period-1", "uid", 0, C.TIME_UNSET, 0); }
        // Any other uid, such as "other" below, is not found in this timeline.
        @Override public int getIndexOfPeriod(Object uid) { return "uid".equals(uid) ? 0 : C.INDEX_UNSET; }
        @Override public Object getUidOfPeriod(int index) { return "uid"; }
    };
    // Audio, video and text renderers
    private final MappingTrackSelector.MappedTrackInfo info = new MappingTrackSelector.MappedTrackInfo(new int[] {1, 2, 3});
    private DefaultTrackSelector.Parameters used;
    /**
     * The factory is called once per renderer, so used ends up holding the parameters of the last
     * call.
     */
    private final c selector = new c(RuntimeEnvironment.getApplication(), (mappedTrackInfo, renderer, parameters) -> {
        used = parameters;
        return new Selection();
    }, new PlayerConfig());

    private ExoTrackSelection[] select(Object periodUid, boolean skipOverrides) throws Exception {
        // Pair.second holds one selection per renderer in audio, video, text order; the support
        // arrays are empty for all three renderers.
        return (ExoTrackSelection[]) selector.selectTracks(info, new int[3][][], new int[3], new MediaSource.MediaPeriodId(periodUid), timeline, skipOverrides).second;
    }

    @Test
    public void handsOverridesToAudioAndVideoSelectionsUnlessSkipped() throws Exception {
        a.a_2 audio = new a.a_2("audio-en");
        a.a_2 video = new a.a_2("video-1080");
        // a sets the video override and b the audio one, as the assertions on indexes 1 and 0
        // show.
        selector.a(video);
        selector.b(audio);
        ExoTrackSelection[] selections = select("uid", false);
        assertSame(audio, ((Selection) selections[0]).override);
        assertSame(video, ((Selection) selections[1]).override);
        // The text selection gets no override.
        assertNull(((Selection) selections[2]).override);
        // With skipOverrides set, no selection gets an override, although both overrides are still
        // set on the selector.
        for (ExoTrackSelection selection : select("uid", true)) {
            assertNull(((Selection) selection).override);
        }
    }

    @Test
    public void takesPerPeriodParametersFromItsProvider() throws Exception {
        select("uid", false);
        DefaultTrackSelector.Parameters base = used;
        // The per-period copy is built with this flag off, so the two parameter objects differ in
        // content as well as identity.
        assertTrue(base.allowInvalidateSelectionsOnRendererCapabilitiesChange);
        DefaultTrackSelector.Parameters period = base.buildUpon().setAllowInvalidateSelectionsOnRendererCapabilitiesChange(false).build();
        List<String> keys = new ArrayList<>();
        selector.a((parameters, periodKey, mediaPeriodId, mappedTrackInfo) -> {
            keys.add(periodKey);
            return period;
        });
        select("uid", false);
        assertSame(period, used);
        // A period uid the timeline does not know gets the base parameters, and the provider is
        // not asked, so keys holds only one lookup.
        select("other", false);
        assertSame(base, used);
        // The provider is keyed by the period's id "period-1", not its uid "uid".
        assertEquals(Collections.singletonList("period-1"), keys);
    }

    @Test
    public void usesPerKeyCodecPriorities() {
        // The maps are installed before per-key entries are added; b takes the video map and a the
        // audio one.
        selector.b(new HashMap<>());
        selector.b("main", Arrays.asList("hevc", "avc"));
        selector.a(new HashMap<>());
        selector.a("main", Collections.singletonList("ac-3"));
        assertEquals(Arrays.asList("hevc", "avc"), selector.getVideoCodecPriorities("main"));
        assertEquals(Collections.singletonList("ac-3"), selector.getAudioCodecPriorities("main"));
        // A removed key, or one that was never set, yields an empty list rather than null.
        selector.b("main");
        assertEquals(Collections.emptyList(), selector.getVideoCodecPriorities("main"));
        assertEquals(Collections.emptyList(), selector.getAudioCodecPriorities("unknown"));
    }

    @Test
    public void excludesEmsgTracksOfOtherIdsAndReportsUnsupportedTracks() {
        // An emsg track whose id prefix matches the selected video id is kept, an emsg track of
        // another id is excluded, and a non-emsg track of another id is kept.
        assertFalse(selector.shouldExcludeOtherTrack(new Format("v1:emsg", "application/x-emsg"), "v1", "a1"));
        assertTrue(selector.shouldExcludeOtherTrack(new Format("v2:emsg", "application/x-emsg"), "v1", "a1"));
        assertFalse(selector.shouldExcludeOtherTrack(new Format("v2", "video/avc"), "v1", "a1"));
        List<String> reported = new ArrayList<>();
        Format format = new Format("v2", "video/avc");
        selector.a((reason, unsupported) -> reported.add(reason + " " + unsupported.id));
        // The listener receives the reason and the format, which the test joins as the reason
        // followed by the id.
        selector.onTrackNotSupportedForAdaptation("mixed mime types", format);
        assertEquals(Collections.singletonList("mixed mime types v2"), reported);
    }
}
