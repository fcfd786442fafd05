// Stand-in for the Bokecc live SDK's DocView (not served here): holds the slides web view.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DocView extends FrameLayout {
    private DocWebView webView;

    public DocView(Context context) {
        super(context);
        init();
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        webView = new DocWebView(getContext());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DocWebView getWebView() {
        return webView;
    }

    public void clearDrawInfo() {
        webView.loadUrl("javascript:clearDraw()");
    }
}
