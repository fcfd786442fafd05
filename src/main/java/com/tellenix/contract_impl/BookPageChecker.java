/*
 * Accepts book links only when the id parameter is present and non-empty, so startShopBook
 * receives a non-empty id.
 */
package com.tellenix.contract_impl;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 图书商城的一本书：everstar://book?id=书的ID
 */
class BookPageChecker implements AppLinkChecker {

    static final String HOST = "book";
    static final String PARAM = "id";

    @Override
    public boolean match(Uri uri) {
        return HOST.equals(uri.getHost()) && !TextUtils.isEmpty(uri.getQueryParameter(PARAM));
    }
}
