// Stand-in for MobSDK (SMS verification, not served here): keeps the app's key and secret; no SMS is sent.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext();
        MobSDK.appKey = appKey;
        MobSDK.appSecret = appSecret;
    }

    private MobSDK() {
    }
}
