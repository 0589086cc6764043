package com.bitmovin.player.core.x1;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

/**
 * Fires scheduled events as the playback position passes them; all mutation is synchronized.
 */
public final class m implements x {
    // Callback invoked for each fired event
    private Function2 d;
    // Scheduled events
    private final List<d> a = new ArrayList<>();
    // Last known position, -1 when unset
    private long b = -1L;
    // Whether firing events is disabled
    private boolean c;

    @Override
    public void a(Function2 function) {
        this.d = function;
    }

    public Function2 b() {
        return this.d;
    }

    @Override
    public synchronized void clear() {
        this.a.clear();
    }

    @Override
    public synchronized void disable() {
        this.c = true;
    }

    @Override
    public synchronized void enable() {
        this.c = false;
    }

    @Override
    public synchronized void a(Object payload, long from, long to) {
        g0.a(this.a, new d(payload, from, to));
    }

    @Override
    public synchronized void b(long playbackPositionUs) {
        // Events fire only when enabled, a previous position is known and playback has not moved
        // backwards; otherwise the position is only recorded.
        if (!this.c && this.b != -1L && this.b <= playbackPositionUs) {
            if (this.a.isEmpty()) {
                this.b = playbackPositionUs;
                return;
            }
            // Callbacks run on a copy of the matched events while the lock is held.
            for (Object item : CollectionsKt.toList(g0.a(this.a, this.b, playbackPositionUs))) {
                d event = (d) item;
                Function2 function = b();
                if (function != null) {
                    function.invoke(event.c(), event.a());
                }
            }
            this.b = playbackPositionUs;
            return;
        }
        this.b = playbackPositionUs;
    }

    @Override
    public synchronized void a(long playbackPositionUs) {
        // For jumps, fires events covering the new position but not the previous one, so active
        // events are not repeated; when disabled the position is still recorded.
        if (!this.c) {
            // Fire events that match the new position but did not match the previous one
            List<d> matching = new ArrayList<>();
            for (d event : this.a) {
                if (g0.a(event, playbackPositionUs) && !g0.a(event, this.b)) {
                    matching.add(event);
                }
            }
            for (d event : CollectionsKt.toList(matching)) {
                Function2 function = b();
                if (function != null) {
                    function.invoke(event.c(), event.a());
                }
            }
        }
        this.b = playbackPositionUs;
    }

    @Override
    public synchronized void a() {
        // After a reset the next call to b(long) only records the position and fires nothing.
        this.b = -1L;
    }
}
