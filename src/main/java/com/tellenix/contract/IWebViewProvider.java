/*
 * ARouter service that creates WebViews; the component throws if the lookup returns null.
 */
package com.tellenix.contract;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWebViewProvider extends IProvider {

    @Deprecated
    WebView provideSampleWebView(Context context, Bundle bundle);

    WebView provideWebView(FragmentActivity activity);
}
