/*
 * Reports the type of the currently active network.
 */
package com.tellenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的类型.
 */
public final class NetworkTypeUtil {
    public static final int NETWORK_NONE = -1;

    /**
     * @return ConnectivityManager 的网络类型（TYPE_WIFI、TYPE_MOBILE 等），没有连接时为 NETWORK_NONE
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that exists but is not yet connected
        // all give NETWORK_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }

    private NetworkTypeUtil() {
    }
}
