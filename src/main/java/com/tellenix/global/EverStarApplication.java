/*
 * Holds one static application context so that static helpers can reach the current user and
 * product without a context being passed in.
 */
package com.tellenix.global;

import android.content.Context;

import com.tellenix.contract.communicate.IUserInfoManager;

/**
 * 老的Application：保存应用的Context，全局的用户与产品信息由UserInfoManager与AppProductManager提供.
 */
public final class EverStarApplication {

    private static Context context;

    public static IUserInfoManager.IUserInfo getUserInfo() {
        return UserInfoManager.getInstance(context).getUserInfo();
    }

    public static AppProduct getCurrentAppProduct() {
        return AppProductManager.getInstance(context).getCurrentProduct();
    }

    public void init(Context context) {
        // Must run before the static getters, which otherwise pass a null context on.
        EverStarApplication.context = context.getApplicationContext();
    }
}
