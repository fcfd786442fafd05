// Stand-in for ExoPlayer 2's MediaSource (not served here). The stand-in player asks the source to
// open its media on the loading thread; the source reads what it needs to know the duration and
// keeps the playing stream open until the player lets it go.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public interface MediaSource {

    /**
     * ExoPlayer's MediaSource has no such method; it prepares through prepareSource and
     * createPeriod and loads in pieces.
     */
    Loaded load() throws IOException;

    /** The opened media: its length, its frame size (0 when unknown) and the stream kept open. */
    final class Loaded {
        public final long durationMs;
        public final int width;
        public final int height;
        public final DataSource stream;

        public Loaded(long durationMs, int width, int height, DataSource stream) {
            this.durationMs = durationMs;
            this.width = width;
            this.height = height;
            this.stream = stream;
        }
    }
}
