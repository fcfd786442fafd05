// Stand-in for the Bokecc live SDK's DocWebView (not served here): the web page that shows the
// slides; pages and strokes are handed to it as script calls.
package com.bokecc.sdk.mobile.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

public class DocWebView extends WebView {
    private final DocWebViewClient docWebViewClient = new DocWebViewClient();

    @SuppressLint("SetJavaScriptEnabled")
    public DocWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(docWebViewClient);
    }

    public DocWebViewClient getDocWebViewClient() {
        return docWebViewClient;
    }

    public void clearPageInfo() {
        loadUrl("javascript:clearPage()");
    }
}
