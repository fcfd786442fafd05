/*
 * Static helpers that ask the system ConnectivityManager about the current connection. They report
 * whether any network is usable and whether Wi-Fi or mobile data is connected or connecting. They
 * also give a single type code that prefers Wi-Fi over mobile. Each call fetches the service from
 * the given Context again, so no state is kept between calls.
 */
package oblelio.android.cvplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

public class NetworkUtils {
    private static String TAG = "NetWorkHelper";
    public static Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing service is logged and treated as no network instead of raising an error.
        if (connectivityManager == null) {
            Logger.error(TAG, "couldn't get connectivity manager");
            Log.d(TAG, "network is not available");
            return false;
        }

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Needs an active network that also reports itself available; with no active network the
        // result is false.
        if (netInfo != null && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info == null) {
            return false;
        }
        // Connecting counts as connected, so this can be true before traffic can flow.
        return info.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            return false;
        }
        return info.isConnectedOrConnecting();
    }

    /**
     * Return codes of getNetworkType.
     */
    public static final int NETWORK_NONE = 0;          // unavailable
    public static final int NETWORK_WIFI = 1;          // wifi
    public static final int NETWORK_MOBILE = 2;

    public static int getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo leaves state null, which matches neither check and falls through to
        // the next type.
        NetworkInfo.State state = info == null ? null : info.getState();
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile up reports NETWORK_WIFI.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            return NETWORK_WIFI;
        }
        info = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        state = info == null ? null : info.getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }


}
