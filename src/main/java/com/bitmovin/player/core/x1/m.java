/*
 * Keeps a list of timed events and reports them to one callback as playback positions arrive.
 * a(Object,long,long) adds events. b(long) fires the events g0.a returns for the range from the
 * last to the new position, while a(long) fires the events that match the new position but not the
 * old one. a() forgets the last position, and all state is guarded by the instance lock.
 */
package com.bitmovin.player.core.x1;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class m implements x {
    // Callback invoked for each fired event
    private Function2 callback;
    private final List<d> events = new ArrayList<>();
    // Last known position, -1 when unset
    private long lastPosition = -1L;
    private boolean disabled;

    @Override
    public void a(Function2 function) {
        this.callback = function;
    }

    public Function2 b() {
        return this.callback;
    }

    @Override
    public synchronized void clear() {
        this.events.clear();
    }

    @Override
    public synchronized void disable() {
        this.disabled = true;
    }

    @Override
    public synchronized void enable() {
        this.disabled = false;
    }

    @Override
    public synchronized void a(Object payload, long from, long to) {
        g0.a(this.events, new d(payload, from, to));
    }

    @Override
    public synchronized void b(long playbackPositionUs) {
        // Nothing fires while disabled, before a first position, or when moving backwards. With
        // last 1000 and new 2000 that range is queried; with last 2000 and new 500 nothing fires.
        // The position is stored in every case.
        if (!this.disabled && this.lastPosition != -1L && this.lastPosition <= playbackPositionUs) {
            for (d event : CollectionsKt.toList(g0.a(this.events, this.lastPosition, playbackPositionUs))) {
                Function2 function = b();
                if (function != null) {
                    function.invoke(event.c(), event.a());
                }
            }
        }
        this.lastPosition = playbackPositionUs;
    }

    @Override
    public synchronized void a(long playbackPositionUs) {
        if (!this.disabled) {
            // Fire events that match the new position but did not match the previous one
            List<d> matching = new ArrayList<>();
            for (d event : this.events) {
                if (g0.a(event, playbackPositionUs) && !g0.a(event, this.lastPosition)) {
                    matching.add(event);
                }
            }
            // Callbacks run over a copy while the lock is held.
            for (d event : CollectionsKt.toList(matching)) {
                Function2 function = b();
                if (function != null) {
                    function.invoke(event.c(), event.a());
                }
            }
        }
        this.lastPosition = playbackPositionUs;
    }

    @Override
    public synchronized void a() {
        this.lastPosition = -1L;
    }
}
