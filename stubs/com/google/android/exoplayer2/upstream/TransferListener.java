// Stand-in for ExoPlayer 2's TransferListener (not served here); the stand-in reports no transfers.
package com.google.android.exoplayer2.upstream;

/**
 * Empty here, while ExoPlayer's interface declares transfer start, progress and end callbacks.
 */
public interface TransferListener {
}
