/*
 * Accepts course links only when the id parameter is present and non-empty, so
 * startCourseShopGuide receives a non-empty id.
 */
package com.tellenix.contract_impl;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 课程商城的一门课：everstar://course?id=课程ID
 */
class CoursePageChecker implements AppLinkChecker {

    static final String HOST = "course";
    static final String PARAM = "id";

    @Override
    public boolean match(Uri uri) {
        return HOST.equals(uri.getHost()) && !TextUtils.isEmpty(uri.getQueryParameter(PARAM));
    }
}
