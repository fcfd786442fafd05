// Stand-in for ExoPlayer 2's TrackSelector (not served here).
package com.google.android.exoplayer2.trackselection;

/**
 * No methods here, unlike ExoPlayer, where subclasses must implement selectTracks.
 */
public abstract class TrackSelector {
}
