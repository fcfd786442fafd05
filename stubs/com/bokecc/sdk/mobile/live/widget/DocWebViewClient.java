// Stand-in for the Bokecc live SDK's DocWebViewClient (not served here): tells when the document
// home page has loaded or failed.
package com.bokecc.sdk.mobile.live.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DocWebViewClient extends WebViewClient {

    public interface HomePageLoadListener {
        void onHomePageLoaded();

        void onHomePageError();
    }

    private static final String HOME_PAGE = "/dp/dp.html";

    private HomePageLoadListener homePageLoadListener;

    public void setHomePageLoadListener(HomePageLoadListener homePageLoadListener) {
        this.homePageLoadListener = homePageLoadListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url != null && url.contains(HOME_PAGE) && homePageLoadListener != null) {
            homePageLoadListener.onHomePageLoaded();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (failingUrl != null && failingUrl.contains(HOME_PAGE) && homePageLoadListener != null) {
            homePageLoadListener.onHomePageError();
        }
    }
}
