/*
 * Accepts any link whose host is mryl, with no parameters needed; PageNavigator opens the home
 * screen's daily test tab.
 */
package com.tellenix.contract_impl;

import android.net.Uri;

/**
 * 首页的每日一练：everstar://mryl
 */
class MRYLPageChecker implements AppLinkChecker {

    static final String HOST = "mryl";

    @Override
    public boolean match(Uri uri) {
        return HOST.equals(uri.getHost());
    }
}
