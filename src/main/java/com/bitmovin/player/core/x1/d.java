package com.bitmovin.player.core.x1;

/**
 * A scheduled event: its payload and the positions from..to it covers.
 */
public final class d {
    private final Object payload;
    private final long from;
    private final long to;

    public d(Object payload, long from, long to) {
        this.payload = payload;
        this.from = from;
        this.to = to;
    }

    public long a() {
        return this.from;
    }

    public long b() {
        return this.to;
    }

    public Object c() {
        return this.payload;
    }
}
