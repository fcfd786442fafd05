// Stand-in for ExoPlayer 2's DataSpec (not served here): the URI a data source opens.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Holds only the URI, unlike ExoPlayer's DataSpec, which also carries position, length, key and
 * flags.
 */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }

    public DataSpec withUri(Uri uri) {
        return new DataSpec(uri);
    }
}
