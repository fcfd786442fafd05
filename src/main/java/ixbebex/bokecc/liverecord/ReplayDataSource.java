/*
 * Lets ExoPlayer open a replay from a custom-scheme URI that carries a room id and a record id.
 * open resolves the ids to a ReplayInfo and then to a play-URL list. It then starts document and
 * chat loading for the same ids and opens the default play URL on the wrapped upstream source.
 * URIs with any other scheme go straight to upstream, and read, getUri and close always delegate
 * to it. The Factory shares one info source, URL source, doc renderer and chat loader across all
 * the sources it creates, giving each source a fresh upstream.
 */
package ixbebex.bokecc.liverecord;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

import ixbebex.bokecc.BokeccIOException;
import ixbebex.bokecc.vod.PlayUrlList;
import ixbebex.bokecc.vod.PlayUrlSource;
import ixbebex.bokecc.vod.VodException;

public final class ReplayDataSource implements DataSource {

    public static final String SCHEME = "bokecc_live_record";
    private static final String TAG = "BokeccLiveRecordDataSource";
    private static final String ROOM_ID_PARAM = "roomid";
    private static final String RECORD_ID_PARAM = "recordid";

    public static class Factory implements DataSource.Factory {

        private final ReplayInfoSource replayInfoSource;
        private final PlayUrlSource playUrlSource;
        private final DataSource.Factory upstreamFactory;
        private final BokeccDocViewRender docRender;
        private final ChatMessageLoader chatLoader;

        public Factory(ReplayInfoSource replayInfoSource,
                       PlayUrlSource playUrlSource,
                       DataSource.Factory upstreamFactory,
                       BokeccDocViewRender docRender,
                       ChatMessageLoader chatLoader) {
            this.playUrlSource = playUrlSource;
            this.chatLoader = chatLoader;
            this.replayInfoSource = replayInfoSource;
            this.upstreamFactory = upstreamFactory;
            this.docRender = docRender;
        }

        @Override
        public DataSource createDataSource() {
            return new ReplayDataSource(replayInfoSource, playUrlSource, upstreamFactory.createDataSource(),
                    docRender, chatLoader);
        }
    }

    public static Uri buildUri(String roomId, String recordId) {
        // The host part is a fixed placeholder, since open reads back only the two query
        // parameters. The ids are inserted as given, so they must not contain characters that
        // change how the query parses.
        String url = SCHEME + "://aaa?" + ROOM_ID_PARAM + "=" + roomId + "&" + RECORD_ID_PARAM + "=" + recordId;
        return Uri.parse(url);
    }

    private final ReplayInfoSource replayInfoSource;
    private final PlayUrlSource playUrlSource;
    private final DataSource upstream;
    private final BokeccDocViewRender docRender;
    private final ChatMessageLoader chatLoader;

    public ReplayDataSource(ReplayInfoSource replayInfoSource,
                            PlayUrlSource playUrlSource,
                            DataSource upstream,
                            BokeccDocViewRender docRender,
                            ChatMessageLoader chatLoader) {
        this.docRender = docRender;
        this.chatLoader = chatLoader;
        this.replayInfoSource = replayInfoSource;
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

        final String roomId = dataSpec.uri.getQueryParameter(ROOM_ID_PARAM);
        final String recordId = dataSpec.uri.getQueryParameter(RECORD_ID_PARAM);
        // Missing ids are reported as a NullPointerException, not as an IOException.
        if (null == roomId || null == recordId) {
            throw new NullPointerException("roomId or recordId is null");
        }

        try {
            // Replay info must come first, because its videoId selects the play URLs.
            ReplayInfo replayInfo = replayInfoSource.getReplayInfo(roomId, recordId);
            PlayUrlList playUrlList = playUrlSource.getPlayUrlList(replayInfo.videoId);

            // Document and chat loading run on the thread calling open, before any media is
            // opened, so a failure in either stops playback. The document source passed here is
            // the recordId from ReplayInfo, not the one from the URI.
            docRender.loadReplay(roomId, recordId, replayInfo.recordId);
            chatLoader.loadChat(roomId, recordId);
            // Only the URI is replaced; the DataSpec's position, length and other fields are kept
            // for upstream.
            return upstream.open(dataSpec.withUri(Uri.parse(playUrlList.getDefaultUrl())));
        } catch (ReplayException | VodException e) {
            // The exception's type field becomes the BokeccIOException type, so callers can tell
            // lookup failures apart.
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
