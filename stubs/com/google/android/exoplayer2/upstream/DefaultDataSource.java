// Stand-in for ExoPlayer 2's DefaultDataSource (not served here): local paths and file URIs are read
// from disk, every other scheme goes to the base data source.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.IOException;

public final class DefaultDataSource implements DataSource {
    private final DataSource baseDataSource;
    private DataSource current;

    public DefaultDataSource(DataSource baseDataSource) {
        this.baseDataSource = baseDataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        baseDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        // Everything but file and schemeless URIs goes to the base source here, whereas ExoPlayer
        // also sends asset, content and raw-resource URIs to their own sources.
        current = scheme == null || "file".equals(scheme) ? new FileDataSource() : baseDataSource;
        return current.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return current.read(buffer, offset, readLength);
    }

    @Nullable
    @Override
    public Uri getUri() {
        return current == null ? null : current.getUri();
    }

    @Override
    public void close() throws IOException {
        if (current != null) {
            try {
                current.close();
            } finally {
                current = null;
            }
        }
    }
}
