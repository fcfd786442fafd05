/*
 * Reports account changes to Umeng analytics. Once it is registered as a UserInfoManager listener,
 * each login signs the profile in under the stored username and each logout signs it off.
 */
package com.tellenix.global;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 让统计知道当前的账号：登录时登记，退出时注销.
 */
public class AppUserListener implements UserInfoManager.UserInfoListener {

    private static AppUserListener instance;

    private AppUserListener() {
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized AppUserListener getInstance(Context context) {
        if (instance == null) {
            instance = new AppUserListener();
        }
        return instance;
    }

    @Override
    public void onLogin(UserInfoManager manager, boolean bindingSucceed) {
        MobclickAgent.onProfileSignIn(manager.getUsername());
    }

    @Override
    public void onLogout(int resultCode) {
        MobclickAgent.onProfileSignOff();
    }
}
