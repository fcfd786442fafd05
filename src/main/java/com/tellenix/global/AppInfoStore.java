/*
 * Single private preferences file shared by the user and product settings, always opened through
 * the application context.
 */
package com.tellenix.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户与所选产品共用的存储.
 */
final class AppInfoStore {

    static SharedPreferences get(Context context) {
        return context.getApplicationContext().getSharedPreferences("app_info", Context.MODE_PRIVATE);
    }

    private AppInfoStore() {
    }
}
