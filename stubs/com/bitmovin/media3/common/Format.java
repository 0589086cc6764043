// Stand-in for the player SDK's media3 fork Format: a track's id and sample MIME type.
package com.bitmovin.media3.common;

public final class Format {
    public final String id;
    public final String sampleMimeType;

    public Format(String id, String sampleMimeType) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
    }
}
