/*
 * Builds configured VideoPlayer instances. Both factory methods start from buildPlayerBuilder,
 * which supplies the app's OkHttpClient, API credentials and data source factory. Each then plugs
 * in three callbacks: a progress store, a resolver from video id to local Uri, and a hook that
 * runs when a local media file is opened and closed. createPlayer backs these with the video
 * database and in-place file decoding and encoding, while createOfflinePlayer uses no-op versions.
 */
package com.tellenix.page.videoguide;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.MediaEncrypt;
import com.tellenix.video.util.VideoUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

import oblelio.android.cvplayer.PlayInfoStore;
import oblelio.android.cvplayer.VideoUriResolver;
import oblelio.android.cvplayer.VideoPlayer;
import oblelio.android.cvplayer.entity.CVPlayable;
import oblelio.android.cvplayer.entity.PlaybackProgress;

import ixbebex.bokecc.vod.UriListener;

public class VideoPlayerFactory {
    private static final String TAG = "CVPlayer";


    /**
     * Called with the progress's video id on every save; the returned string is stored with that
     * progress record.
     */
    public interface PlayInfoExtraProvider {
        String buildExtraInfo(String playInfoId);
    }

    public static VideoPlayer createPlayer(Context context, @Nullable final PlayInfoExtraProvider extraProvider) {
        return buildPlayerBuilder(context)
                .setPlaybackProgressStore(new PlayInfoStore() {
                    @Nullable
                    @Override
                    public PlaybackProgress load(CVPlayable cvPlayable) {
                        // Progress is keyed by video id in the video database; load is declared
                        // nullable, so a missing row may come back as null.
                        VideoDBManager videoDBManager = VideoDBManager.getInstance(context);
                        return videoDBManager.queryVideoPlayInfo(cvPlayable.getVideoId());

                    }

                    @Override
                    public boolean save(PlaybackProgress playbackProgress) {
                        String videoExtraInfo = extraProvider != null ? extraProvider.buildExtraInfo(playbackProgress.getVideoId()) : null;
                        return VideoDBManager
                                .getInstance(context)
                                .updateOrInsertVideoPlayInfo(VideoPlayInfoBean.build(playbackProgress,videoExtraInfo));
                    }

                }).setLocalVideoProvider(new VideoUriResolver() {
                    @Nullable
                    @Override
                    public Uri resolveUri(String videoId) {
                        // A video with no downloaded file gives a null path and so a null Uri.
                        String videoFilePath = VideoUtil.getVideoFilePathAndQueryDb(videoId, context);
                        return videoFilePath != null ? Uri.parse(videoFilePath) : null;
                    }
                }).setMediaFileCodec(new UriListener() {
                    @Override
                    public void onOpen(Uri dataSource) throws IOException {
                        // resolveUri builds the Uri from a plain path, so its string form is that
                        // path again. The file is decoded in place on open and re-encoded on
                        // close, so it is left encoded on disk only after a close.
                        MediaEncrypt.decode(new File(dataSource.toString()));
                    }

                    @Override
                    public void onClose(Uri dataSource) throws IOException {
                        MediaEncrypt.encode(new File(dataSource.toString()));
                    }
                }).build();
    }

    private static VideoPlayer.Builder buildPlayerBuilder(Context app) {
        AppComponent appComponent = AppComponent.obtain(app);
        OkHttpClient okHttpClient = appComponent.getOkHttpClient();
        IAppStaticConfig appStaticConfig = appComponent.getAppStaticConfig();
        // The same OkHttpClient serves the player and the ExoPlayer network source.
        // DefaultDataSourceFactory reads file, asset and content Uris itself and passes other Uris
        // to the OkHttp factory with the configured user agent.
        return new VideoPlayer.Builder(app, appStaticConfig.getBokeccPlayApiKey(), appStaticConfig.getBokeccPlayApiSecret())
                .setOkHttpClient(okHttpClient)
                .setDataSourceFactory(new DefaultDataSourceFactory(app, new OkHttpDataSourceFactory(okHttpClient, appStaticConfig.getUserAgent())));
    }

    /**
     * load and resolveUri always return null, save always returns false and the codec hooks do
     * nothing, so no progress is read or written and no local file is used.
     */
    public static VideoPlayer createOfflinePlayer(Context context) {
        return buildPlayerBuilder(context)
                .setPlaybackProgressStore(new PlayInfoStore() {
                    @Nullable
                    @Override
                    public PlaybackProgress load(CVPlayable cvPlayable) {
                        return null;
                    }

                    @Override
                    public boolean save(PlaybackProgress playbackProgress) {
                        return false;
                    }

                }).setLocalVideoProvider(new VideoUriResolver() {
                    @Nullable
                    @Override
                    public Uri resolveUri(String videoId) {
                        return null;
                    }
                }).setMediaFileCodec(new UriListener() {
                    @Override
                    public void onOpen(Uri dataSource) throws IOException {
                    }

                    @Override
                    public void onClose(Uri dataSource) throws IOException {
                    }
                }).build();

    }
}
