// Stand-in for the Bokecc (CC video) SDK's HttpUtil (not served here): only the log level the app sets.
package com.bokecc.sdk.mobile.util;

public class HttpUtil {

    public enum HttpLogLevel {
        GENERAL, DETAIL
    }

    /** How much of the SDK's HTTP traffic is logged. */
    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;
}
