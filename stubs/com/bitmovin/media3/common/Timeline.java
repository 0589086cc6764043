// Stand-in for the player SDK's media3 fork Timeline: the served media3 Timeline does the work.
package com.bitmovin.media3.common;

public abstract class Timeline extends androidx.media3.common.Timeline {
}
