package com.bitmovin.player.core.x1;

/**
 * A scheduled event: its payload and the positions from..to it covers.
 */
public final class d {
    // Payload
    private final Object c;
    // Start position
    private final long a;
    // End position
    private final long b;

    public d(Object payload, long from, long to) {
        this.c = payload;
        this.a = from;
        this.b = to;
    }

    public long a() {
        return this.a;
    }

    public long b() {
        return this.b;
    }

    public Object c() {
        return this.c;
    }
}
