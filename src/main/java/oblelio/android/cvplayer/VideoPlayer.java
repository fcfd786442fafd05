/*
 * Collects CVPlayer's constructor arguments in a Builder and passes them on in a fixed order. Only
 * context, apiKey and apiSecret are required, through the Builder constructor. Every setter is
 * optional, returns the Builder for chaining, and leaves its field null if never called.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

import ixbebex.bokecc.vod.UriListener;
import okhttp3.OkHttpClient;

/**
 * 由 Builder 构建的播放器.
 */
public class VideoPlayer extends CVPlayer {

    /**
     * Arguments go to CVPlayer in this order: context, key, secret, client, data source factory,
     * store, resolver, codec. How null values are treated is decided by CVPlayer, not here.
     */
    private VideoPlayer(Builder builder) {
        super(builder.context, builder.apiKey, builder.apiSecret, builder.okHttpClient, builder.dataSourceFactory,
                builder.playInfoStore, builder.uriResolver, builder.mediaFileCodec);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String apiSecret;
        private OkHttpClient okHttpClient;
        private DataSource.Factory dataSourceFactory;
        @Nullable
        private PlayInfoStore playInfoStore;
        @Nullable
        private VideoUriResolver uriResolver;
        private UriListener mediaFileCodec;

        /**
         * apiKey 与 apiSecret 是 CC 点播的账号 id 与密钥.
         */
        public Builder(Context context, String apiKey, String apiSecret) {
            this.context = context;
            this.apiKey = apiKey;
            this.apiSecret = apiSecret;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setDataSourceFactory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
            return this;
        }

        /**
         * Sets the playInfoStore argument despite the different setter name.
         */
        public Builder setPlaybackProgressStore(PlayInfoStore playInfoStore) {
            this.playInfoStore = playInfoStore;
            return this;
        }

        /**
         * Sets the uriResolver argument.
         */
        public Builder setLocalVideoProvider(VideoUriResolver uriResolver) {
            this.uriResolver = uriResolver;
            return this;
        }

        public Builder setMediaFileCodec(UriListener mediaFileCodec) {
            this.mediaFileCodec = mediaFileCodec;
            return this;
        }

        /**
         * Each call builds a new player. Players built from one Builder share the objects given to
         * its setters.
         */
        public VideoPlayer build() {
            return new VideoPlayer(this);
        }
    }
}
