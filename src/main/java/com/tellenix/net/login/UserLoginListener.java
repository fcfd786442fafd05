/*
 * Clears the OkHttp response cache whenever a user logs in or out, so responses cached for one
 * account are never served to the next. Both callbacks share one eviction path, which runs on the
 * disk IO executor.
 */
package com.tellenix.net.login;

import android.content.Context;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.io.IOException;

/**
 * 账号变化后清掉网络缓存，下一个用户不会读到上一个用户的缓存数据.
 */
public class UserLoginListener implements UserInfoManager.UserInfoListener {

    private final Context context;

    public UserLoginListener(Context context) {
        // Keeps only the application context, so the listener holds no Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onLogin(UserInfoManager manager, boolean bindingSucceed) {
        evictHttpCache();
    }

    @Override
    public void onLogout(int resultCode) {
        evictHttpCache();
    }

    private void evictHttpCache() {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // cache() is null when the client has no cache. evictAll deletes the cached
                    // entries and can throw IOException, which is only logged.
                    if (NetUtil.getInstance(context).getClient().cache() != null) {
                        NetUtil.getInstance(context).getClient().cache().evictAll();
                    }
                } catch (IOException e) {
                    LogUtil.logException("UserLoginListener", e);
                }
            }
        });
    }
}
