/*
 * Runs blocking HTTP calls through one shared OkHttpClient taken from the app component and
 * returns response bodies as strings. GET requests are built from a CacheType in buildRequest,
 * then requestString runs them with a fallback that depends on that type, and fetch and reload
 * pass the result to a callback. Cache lookup and removal reach the client's Cache by reflection,
 * using a request built the same way. The POST helpers send form, raw, JSON or XML bodies. Every
 * call runs on the caller's thread.
 */
package com.tellenix.util;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.contract.AppComponent;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.Validate;

public class NetUtil {
    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile NetUtil instance;
    private static final String TAG = "NetUtil";
    private static final MediaType XML_TYPE = MediaType.parse("application/xml; charset=utf-8");
    private final OkHttpClient client;

    /**
     * Each constant maps to a cache-control choice in buildRequest: NetFirst has no override,
     * CacheFirst forces the cache and NetOnly forces the network.
     */
    public enum CacheType {
        NetFirst, CacheFirst, NetOnly
    }


    private NetUtil(Context context) {
        Validate.notNull(context);
        // The cache used by getCachedResponse and removeCache is whatever cache this client was
        // configured with.
        client = AppComponent.obtain(context).getOkHttpClient();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The context is used only by the first successful call; later calls return that first
     * instance whatever context they pass.
     */
    public static NetUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (NetUtil.class) {
                if (instance == null) {
                    instance = new NetUtil(context);
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static NetUtil getDefaultInstance() {
        return getInstance(AppComponent.getInstance().getContext());
    }

    /**
     * OkHttp's execute blocks until the response headers arrive, and the caller owns the returned
     * Response.
     */
    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }


    /**
     * All three constants build a request, so the result is non-null for any non-null strategy; a
     * null strategy makes the switch throw NullPointerException.
     */
    private Request buildRequest(CacheType cacheStrategy, String url) {
        Request request = null;
        switch (cacheStrategy) {
            case NetFirst:
                request = new Request.Builder()
                        .url(url)
                        .build();
                break;
            case CacheFirst:
                request = new Request.Builder()
                        .url(url)
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                break;
            case NetOnly:
                request = new Request.Builder()
                        .url(url)
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
                break;
        }
        return request;
    }

    // Reads the stored response through the cache's non-public get method.
    private Response getCachedResponse(Request request) {
        Response response = null;
        // If the client has no cache this is null, and the getClass call below throws; the catch
        // logs it and null is returned.
        Cache cache = client.cache();
        try {
            // getDeclaredMethod searches only the runtime class itself; if the method is absent,
            // the exception is logged and the result stays null.
            Method get = cache.getClass().getDeclaredMethod("get", Request.class);
            get.setAccessible(true);
            response = (Response) get.invoke(cache, request);
        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }
        return response;
    }

    // Drops the stored response through the cache's non-public remove method.
    public void removeCache(CacheType cacheStrategy, String url) {
        try {
            // Built with the same strategy and URL as the later fetch, so it targets the same
            // entry that requestString would read.
            Request request = buildRequest(cacheStrategy, url);
            Cache cache = client.cache();
            Method remove = cache.getClass().getDeclaredMethod("remove", Request.class);
            remove.setAccessible(true);
            remove.invoke(cache, request);
        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }
    }

    /**
     * Blocks the caller. A null or empty body is reported as onFailure(404) whatever the real
     * status was, and an exception thrown inside a callback is only printed.
     */
    public void fetch(CacheType cacheStrategy, String url, ResultCallback result) {
        String content = requestString(cacheStrategy, url);
        try {
            if (!TextUtils.isEmpty(content)) {
                if (result != null) {
                    result.onSuccess(content);
                }
            } else {
                if (result != null) {
                    result.onFailure(404);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reload(CacheType cacheStrategy, String url, ResultCallback result) {
        // Removal comes first so that the fetch below cannot be answered from the entry being
        // replaced.
        removeCache(cacheStrategy, url);
        fetch(cacheStrategy, url, result);
    }

    /**
     * Returns null when the call fails, the status is not 2xx, or no fallback produces a body;
     * errors are logged, never thrown.
     */
    public String requestString(CacheType cacheStrategy, String url) {
        String result = null;
        Request request = buildRequest(cacheStrategy, url);
        Response response = null;
        if (cacheStrategy == CacheType.NetFirst) {
            // Falls back to the cached response when the network call fails.
            try {
                response = execute(request);
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory at once.
                    result = response.body().string();
                }
            } catch (Exception e) {
                LogUtil.logException(NetUtil.class, e);
            } finally {
                // The cache fallback runs only when execute threw, since response stays null
                // then. A non-2xx response is kept as it is and the result stays null.
                if (response == null) {
                    response = getCachedResponse(request);
                    if (response != null) {
                        try {
                            result = response.body().string();
                        } catch (Exception e) {
                            LogUtil.logException(getClass().getSimpleName(), e);
                        }
                    }
                }
            }
        } else if (cacheStrategy == CacheType.CacheFirst) {
            // Falls back to a network request when nothing is cached.
            try {
                response = execute(request);
                if (response.isSuccessful()) {
                    result = response.body().string();
                }
            } catch (Exception e) {
                LogUtil.logException(NetUtil.class, e);
            } finally {
                // As in the NetFirst branch, this runs only when execute threw and response stayed
                // null.
                if (response == null) {
                    // The retry uses the NetFirst form of the request, which has no forced-cache
                    // override.
                    request = buildRequest(CacheType.NetFirst, url);
                    try {
                        response = execute(request);
                        if (response.isSuccessful()) {
                            result = response.body().string();
                        }
                    } catch (Exception e) {
                        LogUtil.logException(NetUtil.class, e);
                    }
                }
            }
        } else {
            // NetOnly makes a single attempt with no fallback.
            try {
                response = execute(request);
                if (response.isSuccessful()) {
                    result = response.body().string();
                }
            } catch (Exception e) {
                LogUtil.logException(NetUtil.class, e);
            }
        }
        return result;
    }

    public String postForm(String url, FormBody.Builder data) {
        // Builds the form body and delegates, so the result and error handling are those of
        // postBody.
        return postBody(url, data.build());
    }

    /**
     * Returns the body only for a 2xx status and null otherwise; exceptions are logged rather than
     * thrown.
     */
    public String postBody(String url, RequestBody requestBody) {
        String result = null;
        try {
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(url)
                    .build();
            Response resp = client.newCall(request).execute();
            if (resp.isSuccessful()) result = resp.body().string();
        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }
        return result;
    }

    public String postJson(String url, RequestBody requestBody) {
        String result = null;
        try {
            // Apart from this header, the request and the handling of its result match postBody.
            Request request = new Request.Builder()
                    .addHeader("Accept-Encoding", "application/json; charset=utf-8")
                    .post(requestBody)
                    .url(url)
                    .build();
            Response resp = client.newCall(request).execute();
            if (resp.isSuccessful()) result = resp.body().string();
        } catch (Exception e) {
            LogUtil.logException(NetUtil.class, e);
        }
        return result;
    }

    /**
     * Unlike the other POST helpers, this one throws IOException to the caller.
     */
    public String postXml(String url, String xml) throws IOException {
        RequestBody body = RequestBody.create(XML_TYPE, xml);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The body is returned for any status, including non-2xx.
        return client.newCall(request).execute().body().string();
    }

    /**
     * Both methods are called on the thread that called fetch or reload.
     */
    public interface ResultCallback {
        void onSuccess(String content);

        void onFailure(int errCode);
    }
}
