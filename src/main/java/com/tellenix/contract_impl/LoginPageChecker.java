/*
 * Accepts any link whose host is login, with no parameter check; PageNavigator sends it to the
 * welcome page.
 */
package com.tellenix.contract_impl;

import android.net.Uri;

/**
 * 登录页：everstar://login
 */
class LoginPageChecker implements AppLinkChecker {

    static final String HOST = "login";

    @Override
    public boolean match(Uri uri) {
        return HOST.equals(uri.getHost());
    }
}
