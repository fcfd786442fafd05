/*
 * Decides how to open a link string and reports whether anything was launched. Empty links are
 * rejected, and http or https links go to the browser through the page navigator. Links with the
 * everstar scheme reach the navigator only when an entry of the checker list matches the parsed
 * Uri. Every other link is logged and refused.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IESUriHandler;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/uri/old_handler")
public class PageUriHandler implements IESUriHandler {

    private static final String TAG = "PageUriHandler";

    /**
     * startDeepLink tries these in this order, and the first match ends the scan. Every match
     * leads to the same navigator call.
     */
    private static final List<AppLinkChecker> APP_LINK_CHECKERS = Arrays.asList(
            new LoginPageChecker(),
            new RegisterPageChecker(),
            new BookPageChecker(),
            new CoursePageChecker(),
            new MRYLPageChecker(),
            new AnswerBoardChecker(),
            new PowerUpBoardChecker()
    );


    @Override
    public void init(Context context) {

    }

    @Override
    public boolean start(@NonNull Context context, @NonNull String link) {
        if (TextUtils.isEmpty(link)) {
            LogUtil.logMessage(TAG, "链接为空 ");
            return false;
        }

        IPageNavigator pageNavigator = AppComponent.obtain(context).getPageNavigator();

        // 表示一个合法的网络链接
        if (URLUtil.isNetworkUrl(link)) {
            pageNavigator.startBrowser(context, link);
            return true;
        }

        Uri uri = Uri.parse(link);
        // StringUtils.equals is null-safe, so a link that parses with no scheme falls through to
        // the refusal below, as does an everstar link that no checker matches.
        if (StringUtils.equals(uri.getScheme(), "everstar")) {
            if (startDeepLink(context, link)) {
                return true;
            }
        }
        LogUtil.logMessage(TAG, "不支持的链接类型 " + link);
        return false;
    }

    /**
     * 启动使用deepLink协议的uri
     *
     * @param link 规定以everstar:// 开头
     */
    private boolean startDeepLink(Context context, String link) {
        Uri uri = Uri.parse(link);
        for (AppLinkChecker appLinkChecker : APP_LINK_CHECKERS) {
            if (appLinkChecker.match(uri)) {
                IPageNavigator pageNavigator = AppComponent.obtain(context).getPageNavigator();
                // The original link string is forwarded, not the parsed Uri.
                pageNavigator.start(context, link);
                return true;
            }
        }

        return false;
    }
}
