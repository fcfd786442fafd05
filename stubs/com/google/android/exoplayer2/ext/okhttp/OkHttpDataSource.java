// Stand-in for ExoPlayer 2's OkHttpDataSource (not served here): a GET through the given client.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSource implements DataSource {
    private final Call.Factory callFactory;
    @Nullable
    private final String userAgent;
    private Response response;
    private InputStream stream;
    private Uri uri;

    public OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    /**
     * The listener is dropped here, unlike ExoPlayer, which tells it when transfers start, move
     * bytes and end.
     */
    @Override
    public void addTransferListener(TransferListener transferListener) {
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        response = callFactory.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            close();
            // A plain IOException is thrown here, while ExoPlayer throws
            // InvalidResponseCodeException, which carries the code and headers.
            throw new IOException("Response code: " + code);
        }
        stream = response.body().byteStream();
        return response.body().contentLength();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return stream.read(buffer, offset, readLength);
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (response != null) {
            response.close();
            response = null;
            stream = null;
        }
    }
}
