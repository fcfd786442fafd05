// Stand-in for ExoPlayer 2's RenderersFactory (not served here).
package com.google.android.exoplayer2;

/**
 * Declares no methods, unlike ExoPlayer's RenderersFactory.
 */
public interface RenderersFactory {
}
