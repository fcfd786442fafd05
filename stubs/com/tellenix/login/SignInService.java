// Stand-in for the sign-in service, which is not rebuilt here: the typed name becomes the
// logged-in user, never a VIP.
package com.tellenix.login;

import android.content.Context;

import com.tellenix.global.UserInfoManager;

public final class SignInService {

    public static void signIn(Context context, String username) {
        UserInfoManager.getInstance(context).login(username, false);
    }

    private SignInService() {
    }
}
