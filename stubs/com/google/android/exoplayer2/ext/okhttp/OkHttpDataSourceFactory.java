// Stand-in for ExoPlayer 2's OkHttp extension (not served here).
package com.google.android.exoplayer2.ext.okhttp;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    @Nullable
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource(callFactory, userAgent);
    }
}
