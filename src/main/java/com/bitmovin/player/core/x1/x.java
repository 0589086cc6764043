package com.bitmovin.player.core.x1;

import kotlin.jvm.functions.Function2;

/**
 * Emits scheduled events as the playback position moves.
 */
public interface x {
    // Sets the callback invoked with each fired event's payload and start position
    void a(Function2 function);

    void clear();

    void disable();

    void enable();

    // Schedules an event with its payload covering the positions from..to
    void a(Object payload, long from, long to);

    // Playback moved on to the given position
    void b(long playbackPositionUs);

    // Playback jumped to the given position
    void a(long playbackPositionUs);

    // Forgets the last known position
    void a();
}
