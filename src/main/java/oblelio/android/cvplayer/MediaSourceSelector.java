/*
 * Turns a VideoItem into an ExoPlayer MediaSource by its sourceType. Local VOD is read as a plain
 * file through the local data source, and online VOD and online record are read as HLS, each over
 * its own data source factory.
 */
package oblelio.android.cvplayer;

import android.net.Uri;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * 播放数据源选取
 */
final class MediaSourceSelector {
    /**
     * The three factories are built once in the constructor and reused for every item.
     */
    private final AdsMediaSource.MediaSourceFactory onlineVodFactory;
    private final AdsMediaSource.MediaSourceFactory localFactory;
    private final AdsMediaSource.MediaSourceFactory onlineRecordFactory;

    public MediaSourceSelector(DataSource.Factory onlineVodFactory, DataSource.Factory localVodFactory, DataSource.Factory onlineRecordFactory) {
        this.onlineVodFactory = new HlsMediaSource.Factory(onlineVodFactory);
        this.localFactory = new ExtractorMediaSource.Factory(localVodFactory);
        this.onlineRecordFactory = new HlsMediaSource.Factory(onlineRecordFactory);
    }

    /**
     * For a sourceType outside the three cases the switch matches nothing and the method returns
     * null.
     */
    public MediaSource createMediaSource(final VideoItem video) {
        MediaSource mediaSource = null;
        final Uri uri = video.uri;
        final MediaSourceType sourceType = video.sourceType;
        switch (sourceType) {
            case LOCAL_VOD:
                mediaSource = this.localFactory.createMediaSource(uri);
                break;
            case ONLINE_VOD:
                mediaSource = this.onlineVodFactory.createMediaSource(uri);
                break;
            case ONLINE_RECORD:
                mediaSource = this.onlineRecordFactory.createMediaSource(uri);
                break;
        }
        return mediaSource;
    }
}
