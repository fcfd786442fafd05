/*
 * Extends the SDK Downloader with a stored video id and a canceled flag, and builds downloaders
 * set up for this app. Public constructors take the API key and secret from the app's static
 * config, and buildDownloader also sets the target file, timeout, reconnect limit, definition and
 * listener. cancel sets the flag and clears the listener, start, resume and reset clear the flag,
 * and the queue reads it when pruning its pool.
 */
package com.tellenix.video.download;

import android.support.v4.util.Pair;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.SpUtils;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.util.VideoUtil;

import java.io.File;

public class VideoDownloader extends Downloader {
    /**
     * Kept private, so callers must use the constructors that read credentials from config.
     */
    @Deprecated
    private VideoDownloader(String videoId, String userId, String videoKey) {
        super(videoId, userId, videoKey);
        mVideoId = videoId;
    }

    @Deprecated
    private VideoDownloader(File videoDirPath, String videoId, String userId, String videoKey) {
        super(videoDirPath, videoId, userId, videoKey);
        mVideoId = videoId;
    }


    private final String mVideoId;
    private boolean isCanceled;
    public static final String DEFINITION_CODE = "definitionCode";
    /**
     * Built as a raw array since Java cannot create a generic array; entry 0, normal definition,
     * is the default used by buildDownloader.
     */
    public static final Pair<Integer, String>[] DEFINITIONS_PAIRS = new Pair[2];

    static {
        DEFINITIONS_PAIRS[0] = new Pair(DWMediaPlayer.NORMAL_DEFINITION, "标清");
        DEFINITIONS_PAIRS[1] = new Pair(DWMediaPlayer.HIGH_DEFINITION, "高清");
    }

    public VideoDownloader(String videoId) {
        super(videoId, config().getBokeccPlayApiKey(), config().getBokeccPlayApiSecret());
        mVideoId = videoId;
    }

    public VideoDownloader(File videoDirPath, String videoId) {
        super(videoDirPath, videoId, config().getBokeccPlayApiKey(), config().getBokeccPlayApiSecret());
        mVideoId = videoId;
    }

    /**
     * 下载用的 CC 账号与播放器相同.
     */
    private static IAppStaticConfig config() {
        return AppComponent.getInstance().getAppStaticConfig();
    }

    @Override
    public void cancel() {
        // After the base cancel the listener is cleared and the flag set; the flag stays set until
        // start, resume or reset.
        super.cancel();
        setDownloadListener(null);
        isCanceled = true;
    }

    @Override
    public void reset() {
        super.reset();
        isCanceled = false;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public void start() {
        super.start();
        isCanceled = false;
    }

    @Override
    public void resume() {
        super.resume();
        isCanceled = false;
    }

    @Override
    public int getStatus() {
        return super.getStatus();
    }

    public DownloadStatus getDownloadStatus() {
        return DownloadStatus.convertFromStatusCode(getStatus());
    }

    public String getVideoId() {
        return mVideoId;
    }

    public static VideoDownloader buildDownloader(OriginalVideoBean bean, DownloadListener listener) {
        // The getPolyvId value serves both as the video id and for the target file path; the
        // timeout is 15 × 1000 = 15000, reconnects are turned off with 0, and the definition falls
        // back to entry 0 when no setting is stored.
        VideoDownloader downloader = new VideoDownloader(VideoUtil.getVideoFileById(bean.getPolyvId()), bean.getPolyvId());
        downloader.setTimeOut(15 * 1000);
        downloader.setDownloadDefinition(SpUtils.getInt(DEFINITION_CODE, DEFINITIONS_PAIRS[0].first));
        downloader.setReconnectLimit(0);
        downloader.setDownloadListener(listener);
        return downloader;
    }

}
