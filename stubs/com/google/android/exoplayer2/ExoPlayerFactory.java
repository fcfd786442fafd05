// Stand-in for ExoPlayer 2's ExoPlayerFactory (not served here).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    /**
     * Every argument is ignored here, unlike ExoPlayer, which builds the player from the given
     * renderers, track selector and load control.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }

    private ExoPlayerFactory() {
    }
}
