/*
 * Opens the browser activity through the page navigator and checks the WebView it places first
 * under the content view. The first test covers the address it loads, the user agent suffix and
 * the two JavaScript interfaces. The second covers how links to other apps and downloads are
 * handled through dialogs, and the third covers the share call made through the page's script
 * interface.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract_impl.ESWebViewProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static final String PAGE = "http://www.topicapp.example/shop/book.do?id=201";

    /**
     * Takes the queued browser intent, sets the activity up from it and returns the first child of
     * content, which the cast requires to be the WebView.
     */
    private WebView open() {
        AppComponent.obtain(app()).getPageNavigator().startBrowser(app(), PAGE);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Clicks one button of the latest dialog, which must be an AlertDialog, then idles the main
     * looper so the work the click posts runs.
     */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browserShowsTheAppWebViewAtTheGivenAddress() {
        WebView webView = open();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" EsCode/1.0"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("ESJsInterface"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("GetEsWebPageInfoInterface"));
    }

    @Test
    public void webLinksStayOtherAppsAskFirstAndDownloadsOfferACopy() {
        WebView webView = open();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An http address returns false, so the WebView loads it itself. The weixin scheme returns
        // true and asks first; the positive button then starts an ACTION_VIEW intent for that URI.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.topicapp.example/shop/lucky.do"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/chat"));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent other = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(Uri.parse("weixin://dl/chat"), other.getData());

        String file = "http://www.topicapp.example/files/guide.pdf";
        // A download start shows a dialog. Its neutral button copies the file address to the
        // clipboard and shows the copied toast.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 2048);
        press(DialogInterface.BUTTON_NEUTRAL);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(file, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageShareNeedsMessageImageAndAddress() {
        WebView webView = open();
        ESWebViewProvider.ESJsInterface js = (ESWebViewProvider.ESJsInterface) shadowOf(webView).getJavascriptInterface("ESJsInterface");
        // An empty image address fails the argument check and shows the parameter-error toast.
        // With all fields given, a chooser is started, and the text of its wrapped intent ends
        // with the page address.
        js.share("新课上线", "题库", "", PAGE, "去看看");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        js.share("新课上线", "题库", "http://www.topicapp.example/img/201.png", PAGE, "去看看");
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(PAGE));
    }
}
