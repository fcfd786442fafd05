package com.tellenix.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.tellenix.contract.AppComponent;
import com.tellenix.ui.activity.base.BaseActivity;

/**
 * 应用内浏览器：显示应用的WebView并打开给定的地址.
 */
public class BrowserActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = AppComponent.obtain(this).getWebViewProvider().provideWebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
