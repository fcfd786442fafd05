// Stand-in for ExoPlayer 2's AdsMediaSource (not served here): only its factory interface is used.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Not a media source here, unlike ExoPlayer's, which wraps content and inserts ads.
 */
public final class AdsMediaSource {

    public interface MediaSourceFactory {
        MediaSource createMediaSource(Uri uri);
    }

    private AdsMediaSource() {
    }
}
