// Stand-in for ExoPlayer 2's PlaybackParameters (not served here).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;

    /**
     * Any speed is accepted here, unlike ExoPlayer, which rejects zero or less.
     */
    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
