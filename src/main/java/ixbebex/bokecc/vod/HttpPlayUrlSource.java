/*
 * Fetches a video's play-URL JSON from a signed HTTP API and caches the reply on disk for five
 * days, keyed by video id. getPlayUrlList reads the cache, calls requestPlayInfo on a miss, stores
 * the reply and parses it with PlayUrlList. requestPlayInfo throws on the listed error codes
 * before anything is cached. Any later failure removes the cache entry, so the next call fetches
 * the reply again.
 */
package ixbebex.bokecc.vod;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import ixbebex.bokecc.DiskCache;
import ixbebex.bokecc.HttpHelper;
import ixbebex.bokecc.UrlSigner;

public class HttpPlayUrlSource implements PlayUrlSource {

    private static final long CACHE_TTL_MILLIS = TimeUnit.DAYS.toMillis(5);
    /**
     * Six days in seconds, 518400, sent as the play-URL lifetime. That is one day longer than the
     * cache lifetime.
     */
    private static final long AUTH_TIMEOUT_SECONDS = TimeUnit.DAYS.toSeconds(6);

    private final String apiUrl = "https://union.bokecc.com/api/mobile";
    private final OkHttpClient httpClient;
    private final UrlSigner signer;
    private final DiskCache cache;

    public HttpPlayUrlSource(String appId, String appSecret, OkHttpClient httpClient, File cacheDir) {
        this.httpClient = httpClient;
        this.signer = new UrlSigner(appId, appSecret);
        this.cache = new DiskCache(cacheDir, CACHE_TTL_MILLIS, 20, 1000);
    }

    String requestPlayInfo(String videoId) throws VodException, JSONException, IOException {
        final Map<String, String> param = new HashMap<>();

        //cc点播的id
        param.put("videoid", videoId);

        //播放地址是否为hls地址
        param.put("hlsflag", String.valueOf(1));

        //设置播放地址的有效时长, 秒为单位
        param.put("authtimeout", String.valueOf(AUTH_TIMEOUT_SECONDS));

        final String requestUrl = signer.sign(apiUrl, param);

        final String json = HttpHelper.get(httpClient, requestUrl);

        JSONObject jsonResponse = new JSONObject(json);
        // With a null fallback, a reply without "error" yields null and matches none of the codes.
        // Error strings not listed here are returned as a normal reply.
        final String error = jsonResponse.optString("error", null);
        if ("INVALID_REQUEST".equals(error)) {
            throw new VodException(10, "视频状态异常", null);
        } else if ("SERVICE_EXPIRED".equals(error)
                || "PERMISSION_DENY".equals(error)
                || "PROCESS_FAIL".equals(error)) {
            throw new VodException(10, "视频服务器异常", null);
        }
        return json;
    }

    @Override
    public PlayUrlList getPlayUrlList(@NonNull String videoId) throws VodException {
        try {
            String json = cache.get(videoId);
            if (null == json) {
                json = requestPlayInfo(videoId);
                cache.put(videoId, json);
            }

            return new PlayUrlList(json);
        } catch (JSONException e) {
            // Removing the key on a parse failure keeps an unparsable reply from being served from
            // the cache again.
            cache.remove(videoId);
            throw new VodException(10, "解析参数错误", e);
        } catch (IOException e) {
            cache.remove(videoId);
            throw new VodException(10, "网络异常", e);
        } catch (Exception e) {
            cache.remove(videoId);
            throw e;
        }
    }
}
