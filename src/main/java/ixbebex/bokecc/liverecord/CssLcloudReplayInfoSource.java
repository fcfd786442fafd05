/*
 * Turns a room id and record id into a ReplayInfo by calling a signed login endpoint and caching
 * the raw JSON reply on disk. getReplayInfo looks up the key "roomId_recordId", calls requestLogin
 * on a miss, stores the reply and parses it. Any failure removes the key, so the next call asks
 * the server again rather than reusing a bad entry.
 */
package ixbebex.bokecc.liverecord;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import ixbebex.bokecc.DiskCache;
import ixbebex.bokecc.HttpHelper;
import ixbebex.bokecc.UrlSigner;

public final class CssLcloudReplayInfoSource implements ReplayInfoSource {

    /**
     * Cached login replies are kept for four days.
     */
    private static final long CACHE_TTL_MILLIS = TimeUnit.DAYS.toMillis(4);
    private static final long LOGIN_TTL_SECONDS = TimeUnit.HOURS.toSeconds(6);

    private static final String VIEW_HOST = "https://view.csslcloud.net";
    private static final String LOGIN_URL = VIEW_HOST + "/api/callback/login";
    private static final String PLAY_URL = VIEW_HOST + "/api/vod/v2/play/mobilesdk";

    private final OkHttpClient httpClient;
    private final UrlSigner signer;
    private final String userId;
    private final DiskCache cache;

    public CssLcloudReplayInfoSource(String userId, OkHttpClient httpClient, File cacheDir) {
        this.httpClient = httpClient;
        this.signer = new UrlSigner(userId, "");
        this.userId = userId;
        cache = new DiskCache(cacheDir, CACHE_TTL_MILLIS, 30, 1000);
    }

    /**
     * Success is read from the boolean "success" field, which org.json treats as false when it is
     * missing. On failure the reply's "msg" becomes the message of a ReplayException with type
     * 100. On success the unparsed JSON is returned so it can be cached as-is.
     */
    String requestLogin(String roomId, String recordId) throws JSONException, IOException, ReplayException {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("liveid", "111");
        params.put("recordid", recordId);
        params.put("viewername", "demo_viewer");
        params.put("viewertoken", "123456");

        String requestUrl = signer.sign(LOGIN_URL, params);

        String json = HttpHelper.get(httpClient, requestUrl);

        JSONObject jsonObject = new JSONObject(json);
        final boolean success = jsonObject.optBoolean("success");
        final String msg = jsonObject.optString("msg");

        if (!success) {
            throw new ReplayException(100, msg, null);
        }
        return json;
    }

    String requestPlayInfo(ReplayInfo replayInfo) throws JSONException, IOException, ReplayException {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("videoid", replayInfo.videoId);
        params.put("recordid", replayInfo.recordId);
        // nextInt(10000) yields 0 to 9999, which makes repeated signed requests differ.
        params.put("rnd", String.valueOf(new Random().nextInt(10000)));

        String requestUrl = signer.sign(PLAY_URL, params);

        String json = HttpHelper.get(httpClient, requestUrl);
        JSONObject jsonObject = new JSONObject(json);
        final boolean success = jsonObject.optBoolean("success");
        final String msg = jsonObject.optString("msg");

        if (!success) {
            throw new ReplayException(100, null == msg ? "获取回放失败" : msg, null);
        }
        return json;
    }

    @Override
    public ReplayInfo getReplayInfo(@NonNull String roomId, @NonNull String recordId) throws ReplayException {
        // Example: room "r1" and record "v2" give the key "r1_v2".
        final String cacheKey = roomId + "_" + recordId;
        String json;

        try {
            json = cache.get(cacheKey);
            if (json == null) {
                json = requestLogin(roomId, recordId);
                cache.put(cacheKey, json);
            }

            return new ReplayInfo(json);
        } catch (JSONException e) {
            // Removing the key here also drops a cached reply that fails to parse, so the same bad
            // entry is not served again.
            cache.remove(cacheKey);
            throw new ReplayException(100, "解析参数错误", e);
        } catch (IOException e) {
            cache.remove(cacheKey);
            throw new ReplayException(100, "网络异常", e);
        } catch (Exception e) {
            cache.remove(cacheKey);
            throw e;
        }
    }
}
