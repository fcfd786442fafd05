/*
 * Keeps the logged-in account in the AppInfoStore preferences and tells registered listeners when
 * it changes. Login state is derived rather than stored: a non-empty username means logged in, and
 * VIP counts only while logged in. login and logout commit the preferences first and then notify
 * listeners in order, so a listener that reads the manager sees the new state.
 */
package com.tellenix.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IUserInfoManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前登录的用户.
 */
public class UserInfoManager {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_VIP = "vip";
    private static UserInfoManager instance;

    private final SharedPreferences store;
    /**
     * Copy-on-write, so a listener may add or remove listeners during a notification; the loop
     * keeps the list as it was when the loop began.
     */
    private final List<UserInfoListener> listeners = new CopyOnWriteArrayList<>();

    private UserInfoManager(Context context) {
        store = AppInfoStore.get(context);
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        // A new manager replaces the old one when AppInfoStore.get returns a different object;
        // listeners stay with the instance they were added to.
        if (instance == null || instance.store != AppInfoStore.get(context)) {
            instance = new UserInfoManager(context);
        }
        return instance;
    }

    public static UserInfoManager getInstance() {
        return getInstance(AppComponent.getInstance().getContext());
    }

    public String getUsername() {
        // Empty, never null, when no one is logged in.
        return store.getString(KEY_USERNAME, "");
    }

    public String getUserDisplay() {
        return isLogin() ? getUsername() : "未登录";
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUsername());
    }

    public boolean isVip() {
        // A leftover vip flag counts for nothing without a username.
        return isLogin() && store.getBoolean(KEY_VIP, false);
    }

    public IUserInfoManager.IUserInfo getUserInfo() {
        // A snapshot: a later login or logout does not change the returned object.
        return new UserInfo(getUsername(), isVip());
    }

    public void login(String username, boolean vip) {
        store.edit().putString(KEY_USERNAME, username).putBoolean(KEY_VIP, vip).commit();
        for (UserInfoListener listener : listeners) {
            // bindingSucceed is always true from here.
            listener.onLogin(this, true);
        }
    }

    public void logout(int resultCode) {
        store.edit().remove(KEY_USERNAME).remove(KEY_VIP).commit();
        for (UserInfoListener listener : listeners) {
            listener.onLogout(resultCode);
        }
    }

    public void addListener(UserInfoListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UserInfoListener listener) {
        listeners.remove(listener);
    }

    public interface UserInfoListener {
        void onLogin(UserInfoManager manager, boolean bindingSucceed);

        void onLogout(int resultCode);
    }

    private static final class UserInfo implements IUserInfoManager.IUserInfo {
        private final String username;
        private final boolean vip;

        private UserInfo(String username, boolean vip) {
            this.username = username;
            this.vip = vip;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public boolean hasLogin() {
            return !TextUtils.isEmpty(username);
        }

        @Override
        public boolean isLogin() {
            return hasLogin();
        }

        @Override
        public boolean isVip() {
            return vip;
        }
    }
}
