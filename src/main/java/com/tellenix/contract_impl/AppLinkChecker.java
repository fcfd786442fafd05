/*
 * One rule per kind of link: match returns true when the parsed link belongs to that kind.
 */
package com.tellenix.contract_impl;

import android.net.Uri;

/**
 * 判断一个everstar://链接是否是某种应用内页面的链接，页面由IPageNavigator.start打开.
 */
interface AppLinkChecker {

    boolean match(Uri uri);
}
