/*
 * Opens WeChat, or shows a toast when it cannot be launched.
 */
package com.tellenix.util;

import android.content.Context;
import android.content.Intent;

/**
 * 打开微信.
 */
public class WechatUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // The launch intent is null when the package is not installed or has no launcher activity.
        if (intent == null) {
            ToastUtil2.show("未安装微信", true);
            return;
        }
        // NEW_TASK allows the start from a non-activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
