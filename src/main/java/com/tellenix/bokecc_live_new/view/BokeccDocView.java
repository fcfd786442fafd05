/*
 * Wraps the SDK's DocView so it fills a frame layout, and turns its web view's home-page load
 * events into a HomePageCallback plus a loaded flag. Callers register a callback, then call
 * loadHomePage, which fetches the page only while that flag is false. setBlackBackground injects
 * script into whatever page is loaded. On detach, the inner web view is taken off its parent and
 * torn down.
 */
package com.tellenix.bokecc_live_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.bokecc.sdk.mobile.live.widget.DocWebView;
import com.bokecc.sdk.mobile.live.widget.DocWebViewClient;

public final class BokeccDocView extends FrameLayout {
    private DocView docView;

    public BokeccDocView(Context context) {
        super(context);
        initView();
    }

    public BokeccDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BokeccDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        docView = new DocView(getContext());
        addView(docView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener reads homePageCallback when an event fires, not when it is registered, so a
        // callback set after construction still receives events.
        docView.getWebView().getDocWebViewClient().setHomePageLoadListener(new DocWebViewClient.HomePageLoadListener() {
            @Override
            public void onHomePageLoaded() {
                // Set only on success; an error leaves it false, so a later loadHomePage call
                // tries again.
                homePageLoaded = true;
                if (homePageCallback != null) {
                    homePageCallback.onHomePageLoaded();
                }
            }

            @Override
            public void onHomePageError() {
                if (homePageCallback != null) {
                    homePageCallback.onHomePageError();
                }
            }
        });
    }


    private HomePageCallback homePageCallback;
    private boolean homePageLoaded;
    public void setHomePageLoadListener(HomePageCallback callback){
        homePageCallback = callback;
    }

    public void loadHomePage(){
        if(!homePageLoaded){
            // Appending the current time as a query value gives each attempt a distinct URL.
            docView.getWebView().loadUrl("https://image.csslcloud.net/dp/dp.html?displayMode=1&t=" + System.currentTimeMillis());
        }
    }

    public void setBlackBackground(){
        // Runs inline JavaScript that sets the body background to black in the document already
        // loaded; a page loaded afterwards does not get it.
        docView.getWebView().loadUrl("javascript:" +
                "function getSub(){" +
                "document.getElementsByTagName('body')[0].style.background='#000000'" +
                "};" +
                "getSub();");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final DocWebView docWebView = docView.getWebView();
        // The web view is removed from its parent before destroy is called, the usual order for
        // tearing down a WebView.
        final ViewParent parent = docWebView.getParent();
        if (parent != null) {
            final ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(docWebView);
        }
        docWebView.stopLoading();
        docWebView.getSettings().setJavaScriptEnabled(false);
        docWebView.clearHistory();
        docWebView.clearView();
        docWebView.removeAllViews();
        docWebView.destroy();
    }

    public interface HomePageCallback{
        void onHomePageLoaded();
        void onHomePageError();
    }

    public boolean isHomePageLoaded(){
        return homePageLoaded;
    }

    /**
     * Package-private, so only views in this package can reach the inner DocView.
     */
    DocView getDocView() {
        return docView;
    }
}
