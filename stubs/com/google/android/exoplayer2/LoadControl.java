// Stand-in for ExoPlayer 2's LoadControl (not served here): the buffer sizes a player keeps.
package com.google.android.exoplayer2;

/**
 * Declares no methods, unlike ExoPlayer's LoadControl.
 */
public interface LoadControl {
}
