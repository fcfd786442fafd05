/*
 * Hosts the replay SDK's DocView as a full-size child and tracks whether its web page has loaded.
 * The web client's load and error events update that state and are then passed to an optional
 * HomePageListener. Callers set a listener, then call loadHomePageIfNeeded, which keeps issuing
 * loads until one succeeds. Detaching from the window destroys the inner web view.
 */
package ixbebex.bokecc.liverecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.bokecc.sdk.mobile.live.widget.DocWebView;
import com.bokecc.sdk.mobile.live.widget.DocWebViewClient;

public final class BokeccDocView extends FrameLayout {
    public interface HomePageListener {
        void onHomePageLoaded();

        void onHomePageError();
    }


    private HomePageListener homePageListener;

    private DocView docView;
    /**
     * Set only by the web client's success callback and never cleared. Once it is true,
     * loadHomePageIfNeeded does nothing.
     */
    private boolean homePageLoaded;

    public BokeccDocView(Context context) {
        super(context);
        initDocView();
    }

    public BokeccDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDocView();
    }

    public BokeccDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDocView();
    }

    /**
     * All three constructors call this, so every instance wraps exactly one DocView whose web
     * client reports back to this object.
     */
    private void initDocView() {
        docView = new DocView(getContext());
        addView(docView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        docView.getWebView().getDocWebViewClient().setHomePageLoadListener(new DocWebViewClient.HomePageLoadListener() {
            @Override
            public void onHomePageLoaded() {
                // The flag is set before the listener runs. A listener that seeks, as
                // BokeccDocViewRender does, therefore already sees isHomePageLoaded return true.
                homePageLoaded = true;
                if (null != homePageListener) {
                    homePageListener.onHomePageLoaded();
                }
            }

            @Override
            public void onHomePageError() {
                // An error leaves the flag false, so a later loadHomePageIfNeeded tries the load
                // again.
                if (null != homePageListener) {
                    homePageListener.onHomePageError();
                }
            }
        });
    }

    public void setHomePageLoadListener(HomePageListener homePageListener) {
        this.homePageListener = homePageListener;
    }

    public void loadHomePageIfNeeded() {
        if (!homePageLoaded) {
            final long t = System.currentTimeMillis();
            // The current time is appended as the t value, which makes each load request's URL
            // distinct.
            final String replayHomeUrl = "https://image.csslcloud.net/dp/dp.html?displayMode=1&t=" + t;
            docView.getWebView().loadUrl(replayHomeUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final DocWebView docWebview = docView.getWebView();
        final ViewParent viewParent = docWebview.getParent();
        // The web view is taken out of its parent, stopped, has scripting turned off and is
        // cleared before destroy is called on it.
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(docWebview);
        }
        docWebview.stopLoading();
        WebSettings webSetting = docWebview.getSettings();
        webSetting.setJavaScriptEnabled(false);
        docWebview.clearHistory();
        docWebview.clearView();
        docWebview.removeAllViews();
        docWebview.destroy();
    }

    public boolean isHomePageLoaded() {
        return homePageLoaded;
    }

    DocView getDocView() {
        return docView;
    }

}
