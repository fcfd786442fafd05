// Stand-in for ExoPlayer 2's Timeline (not served here): one window of a known duration.
package com.google.android.exoplayer2;

public abstract class Timeline {
    /**
     * ExoPlayer's Timeline has no such method; durations there come from its windows and periods.
     */
    public abstract long getDurationMs();
}
