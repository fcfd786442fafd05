/*
 * Keeps one VideoDownloadService for the test and feeds it, in order, every service intent the app
 * has started, with rising start ids. It also sets the Wi-Fi or mobile connectivity state and lays
 * out views at a fixed size.
 */
package com.tellenix.video.download;

import static com.sytatia.escode.AppTestSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.tellenix.service.VideoDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plays the system's part for the download tests: the network state, and the download service
 * that the app starts (Robolectric only records started services).
 */
final class DownloadTestSupport {
    /**
     * The service is created on the first intent, so runService returns null if the app never
     * started one.
     */
    private VideoDownloadService service;
    /**
     * Each delivered intent gets the next id (1, 2, 3, and so on) and the count is never reset, as
     * the system would number successive start commands.
     */
    private int startId;

    static void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // When disconnected there is no active network, but the per-type info is still registered
        // as DISCONNECTED, so lookups by type and the active-network lookup agree.
        shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
        shadowOf(manager).setNetworkInfo(type, info);
    }

    /** Hands every service intent the app started to the (one) running download service. */
    VideoDownloadService runService() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(VideoDownloadService.class).create().get();
            }
            service.onStartCommand(intent, 0, ++startId);
        }
        return service;
    }

    /**
     * Unlike the root-based layout of the adapter tests, this measures the given view itself at
     * 480x1600 and idles afterwards, so work posted by the layout also runs.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
