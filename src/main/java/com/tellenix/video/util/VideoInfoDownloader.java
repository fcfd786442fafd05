/*
 * Fetches CC video info (duration and per-definition file sizes) on a two-thread pool and keeps
 * successful results in a per-id memory cache. load records which video each View now shows, runs
 * fetch off the main thread, and posts the outcome back through mainHandler. If the View was
 * rebound to another id before the result arrived, the listener gets onCancel instead. The
 * executor is rebuilt on demand, so load works again after shutdown.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.video.model.CCVideoBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixbebex.bokecc.HttpHelper;
import ixbebex.bokecc.UrlSigner;
import okhttp3.OkHttpClient;

/**
 * 取 CC 视频信息（时长、各清晰度文件大小），按视频 id 缓存；同一个 View 换绑新视频时旧的结果作废，
 * 回调在主线程. shutdown 之后仍可再用.
 */
public final class VideoInfoDownloader {
    private static final String INFO_URL = "https://p.bokecc.com/api/video/info";

    public interface Listener {
        void onCancel(String videoId);

        void onComplete(CCVideoBean ccVideoBean, String videoId);

        void onFail(String videoId);
    }

    /**
     * Single shared instance, replaced whenever getInstance is called with a context whose
     * application context differs from the stored one.
     */
    private static VideoInfoDownloader instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only successful fetches; failures are never stored, so a later load for the same id
     * tries the network again.
     */
    private final Map<String, CCVideoBean> cache = new ConcurrentHashMap<>();
    /**
     * Maps each View to the id it was last asked to show; the weak keys do not keep views alive,
     * and a collected view reads as null so its pending result is reported as onCancel.
     */
    private final Map<View, String> targets = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private ExecutorService executor;

    private VideoInfoDownloader(Context context) {
        this.context = context;
    }

    public static synchronized VideoInfoDownloader getInstance(Context context) {
        // Stores the application context rather than the caller's, so an Activity passed here is
        // not retained by the singleton.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new VideoInfoDownloader(app);
        }
        return instance;
    }

    public void load(final View target, final String videoId, final Listener listener) {
        // A cache hit calls onComplete right away on the calling thread, without posting through
        // mainHandler.
        CCVideoBean cached = cache.get(videoId);
        // The binding is recorded before the cache check, so a cached hit also replaces any
        // earlier pending id for this view, and that earlier result will then report onCancel.
        targets.put(target, videoId);
        if (cached != null) {
            listener.onComplete(cached, videoId);
            return;
        }
        executor().execute(new Runnable() {
            @Override
            public void run() {
                final CCVideoBean bean = fetch(videoId);
                if (bean != null) {
                    cache.put(videoId, bean);
                }
                // The outcome is always posted, even on failure, so exactly one of the three
                // callbacks runs once the task has completed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; e.g. the view was bound to "a" and then to "b",
                        // so when the result for "a" arrives targets.get(view) is "b" and "a"
                        // reports onCancel.
                        if (!videoId.equals(targets.get(target))) {
                            listener.onCancel(videoId);
                        } else if (bean == null) {
                            listener.onFail(videoId);
                        } else {
                            listener.onComplete(bean, videoId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Signs a request with the static-config key and secret, GETs it and parses the body; any
     * exception along the way, including a non-2xx status from HttpHelper, yields null, which load
     * reports as onFail.
     */
    private CCVideoBean fetch(String videoId) {
        try {
            AppComponent appComponent = AppComponent.obtain(context);
            IAppStaticConfig config = appComponent.getAppStaticConfig();
            OkHttpClient client = appComponent.getOkHttpClient();
            Map<String, String> params = new HashMap<>();
            params.put("videoid", videoId);
            String url = new UrlSigner(config.getBokeccPlayApiKey(), config.getBokeccPlayApiSecret()).sign(INFO_URL, params);
            return CCVideoBean.objectFromData(HttpHelper.get(client, url));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates a fixed pool of two threads on first use or after shutdown; it is synchronized
     * together with shutdown so the two never interleave on the executor field.
     */
    private synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }

    /**
     * 停下未完成的请求.
     */
    public synchronized void shutdown() {
        if (executor != null) {
            // shutdownNow drops queued fetches, whose listeners are never called, and interrupts
            // running ones.
            executor.shutdownNow();
            executor = null;
        }
        // Clearing the bindings makes any result still posted from a running fetch report
        // onCancel.
        targets.clear();
    }
}
