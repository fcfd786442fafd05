// Stand-in for the Bokecc live SDK's DWLivePlayer (an ijkplayer in the SDK, not served here): plays
// the line DWLive gives it through the ExoPlayer stand-in, reports prepared once per line and the
// video size, and tells DWLive when the stream has ended.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import okhttp3.OkHttpClient;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWLivePlayer implements IMediaPlayer {
    private final SimpleExoPlayer player;
    private final HlsMediaSource.Factory sourceFactory = new HlsMediaSource.Factory(new OkHttpDataSourceFactory(new OkHttpClient(), "DWLive"));
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private Runnable onStreamEnd;
    private boolean prepared;

    public DWLivePlayer(Context context) {
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl.Builder().createDefaultLoadControl());
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_READY && !prepared) {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(DWLivePlayer.this);
                    }
                } else if (playbackState == Player.STATE_ENDED && onStreamEnd != null) {
                    onStreamEnd.run();
                }
            }
        });
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (onVideoSizeChangedListener != null) {
                    // The sample aspect ratio is always reported as 1:1 in this stub, whereas an
                    // ijkplayer-based player passes the stream's own ratio.
                    onVideoSizeChangedListener.onVideoSizeChanged(DWLivePlayer.this, width, height, 1, 1);
                }
            }
        });
    }

    /** Opens a line of the room; onStreamEnd runs when the stream ends. */
    void play(String url, Runnable onStreamEnd) {
        this.onStreamEnd = onStreamEnd;
        prepared = false;
        player.prepare(sourceFactory.createMediaSource(Uri.parse(url)));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.stop();
        player.setPlayWhenReady(false);
        prepared = false;
    }

    public void release() {
        player.release();
    }
}
