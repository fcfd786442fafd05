/*
 * Lets ExoPlayer open an on-demand video from a custom URI whose host is the video id and whose
 * "quality" query value selects an entry from the video's play-URL list. open looks up the list
 * through PlayUrlSource, picks a URL and opens it on the wrapped upstream. URIs with other schemes
 * pass straight through, and read, getUri and close always delegate to upstream.
 */
package ixbebex.bokecc.vod;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

import ixbebex.bokecc.BokeccIOException;

public class BokeccVodDataSource implements DataSource {

    public static final String SCHEME = "bokecc_vod";
    private static final String TAG = "BokeccLiveRecordDataSource";
    private static final String QUALITY_PARAM = "quality";

    public static class Factory implements DataSource.Factory {
        private final PlayUrlSource playUrlSource;
        private final DataSource.Factory upstreamFactory;

        public Factory(PlayUrlSource playUrlSource, DataSource.Factory upstreamFactory) {
            this.playUrlSource = playUrlSource;
            this.upstreamFactory = upstreamFactory;
        }

        @Override
        public DataSource createDataSource() {
            return new BokeccVodDataSource(playUrlSource, upstreamFactory.createDataSource());
        }
    }

    public static Uri buildUri(String videoId, int quality) {
        String url = SCHEME + "://" + videoId + "?" + QUALITY_PARAM + "=" + quality;
        return Uri.parse(url);
    }

    private final PlayUrlSource playUrlSource;
    private final DataSource upstream;

    public BokeccVodDataSource(PlayUrlSource playUrlSource, DataSource upstream) {
        this.playUrlSource = playUrlSource;
        this.upstream = upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (!SCHEME.equals(dataSpec.uri.getScheme())) {
            return upstream.open(dataSpec);
        }

        String videoId = dataSpec.uri.getHost();
        if (null == videoId) throw new NullPointerException("videoId is null");

        // Example: "2" gives 2, while "-1", "hd" or a missing value keep 0, because isDigitsOnly
        // rejects the minus sign.
        int quality = 0;
        String qualityStr = dataSpec.uri.getQueryParameter(QUALITY_PARAM);
        if (!TextUtils.isEmpty(qualityStr) && TextUtils.isDigitsOnly(qualityStr)) {
            quality = Integer.parseInt(qualityStr);
        }

        try {
            // The number is used as a position in the sorted list, and an out-of-range position
            // falls back to the first, highest-quality entry.
            String url = playUrlSource.getPlayUrlList(videoId).getUrl(quality);
            return upstream.open(dataSpec.withUri(Uri.parse(url)));
        } catch (VodException e) {
            throw new BokeccIOException(e.type, e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return upstream.read(buffer, offset, readLength);
    }

    @Nullable
    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }

}
