/*
 * Accepts any link whose host is register, ignoring path and query; PageNavigator sends it to the
 * welcome page, as it does login.
 */
package com.tellenix.contract_impl;

import android.net.Uri;

/**
 * 注册页：everstar://register
 */
class RegisterPageChecker implements AppLinkChecker {

    static final String HOST = "register";

    @Override
    public boolean match(Uri uri) {
        return HOST.equals(uri.getHost());
    }
}
