// Stand-in for ExoPlayer 2's DefaultTrackSelector (not served here): the stand-in plays the one track it finds.
package com.google.android.exoplayer2.trackselection;

/**
 * Empty in this stub, unlike ExoPlayer, where it chooses tracks by its parameters.
 */
public class DefaultTrackSelector extends TrackSelector {
}
