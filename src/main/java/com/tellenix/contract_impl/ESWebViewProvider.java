/*
 * Supplies configured WebViews to callers that find this class by its route. provideWebView builds
 * an ESWebView and attaches the client, chrome client and download listener defined here.
 * ESWebView sets JavaScript, DOM storage, an app cache and an extended user agent, and adds two
 * JavaScript bridges. EsWebViewClient sends everstar-scheme links to the app's URI handler and
 * asks before handing other non-http links to another app. After each page finishes, it injects
 * GetEsWebPageInfoInterface.JS, which reports the page's description and first sizeable image to
 * onReceiveShareInfo. That method stores both in a Bundle kept as the WebView's tag, where later
 * share actions can read them.
 */
package com.tellenix.contract_impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IWebViewProvider;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.sharesdk.ShareHandler;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.WechatUtil;
import com.tellenix.util.CacheDirManager;
import com.tellenix.util.LogUtil;
import com.tellenix.video.util.NetworkUtil;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

@Route(path = "/basic_function/webview_provider", name = "webView提供者")
@Keep
public class ESWebViewProvider implements IWebViewProvider {

    /**
     * A bare alternative to provideWebView that only enables JavaScript and reloads every link
     * inside the same view. There is no scheme routing, confirmation dialog, download listener or
     * JavaScript bridge, and the config bundle is not read.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("depricated")
    @Override
    @Deprecated
    public WebView provideSampleWebView(Context context, Bundle config) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation, whatever its
                // scheme, inside this WebView and skips the system's default handling.
                view.loadUrl(url);
                return true;
            }
        });
        return webView;
    }

    /**
     * Each collaborator gets the activity because the dialogs they show need an activity context.
     * ESWebView also needs a FragmentActivity before it will register ESJsInterface.
     */
    @Override
    public WebView provideWebView(FragmentActivity activity) {

        WebView webView = new ESWebView(activity);

        webView.setWebViewClient(new EsWebViewClient(activity));
        webView.setWebChromeClient(new EsWebChromeClient(activity));
        webView.setDownloadListener(new EsWebViewDownLoadListener(activity));

        return webView;

    }

    /**
     * Nothing is set up here; all state is created per WebView in provideWebView.
     */
    @Override
    public void init(Context context) {

    }

    public static class EsWebViewClient extends WebViewClient {
        @NonNull
        private final Context mContext;
        private final AppComponent appComponent;

        public EsWebViewClient(@NonNull Context mContext) {
            this.mContext = mContext;

            // AppComponent is looked up as a custom system service on the application context.
            // Validate.notNull throws at construction if it is missing, so
            // shouldOverrideUrlLoading uses it without checks.
            appComponent = (AppComponent) mContext.getApplicationContext().getSystemService(AppComponent.class.getName());
            Validate.notNull(appComponent);
        }

        @NonNull
        public Context getContext() {
            return mContext;
        }

        @CallSuper
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            if (uri != null && StringUtils.equals(uri.getScheme(), "everstar")) {

                return appComponent.getESUriHandler().start(mContext, url);
            } else if (!url.startsWith("http")) {
                // The dialog uses the view's context. Only OK runs gotoOtherApp; Cancel just
                // dismisses and leaves the current page in place.
                new AlertDialog.Builder(view.getContext())
                        .setMessage("将要跳转到其他app")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gotoOtherApp(view.getContext(), url);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Starts an ACTION_VIEW intent for the URL, with NEW_TASK so it can start from any
         * context. Any failure, such as no installed app handling the scheme, is caught and shown
         * as a toast containing the URL. The caller ignores the boolean result.
         */
        private boolean gotoOtherApp(Context context, String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtil2.show(MessageFormat.format("打开失败:{0}", url), true);
                return false;
            }
        }

        /**
         * Runs after every finished load, so the share data in the view's tag follows the latest
         * page. The script's final call reaches Java only when GetEsWebPageInfoInterface has been
         * added to the view, as ESJsInterface's host ESWebView does.
         */
        @CallSuper
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String js = GetEsWebPageInfoInterface.JS;
            view.loadUrl("javascript:" + js);
        }
    }

    /**
     * Adds no overrides, so chrome events get WebChromeClient's default handling.
     */
    public static class EsWebChromeClient extends WebChromeClient {
        @NonNull
        private final Context mContext;

        public EsWebChromeClient(@NonNull Context mContext) {
            this.mContext = mContext;
        }
    }

    /**
     * Turns WebView download requests into a confirmation dialog. From there the URL can be handed
     * to another app or copied; this class itself never downloads anything.
     */
    public static class EsWebViewDownLoadListener implements DownloadListener {
        @NonNull
        private final Context mContext;

        public EsWebViewDownLoadListener(@NonNull Context mContext) {
            this.mContext = mContext;
        }

        @NonNull
        public Context getContext() {
            return mContext;
        }

        /**
         * A dialog needs a live Activity, so any other context, or a finishing activity, gets only
         * a toast with the URL. The message is the URL's last path segment, a line separator, and
         * the content length formatted as a readable size for the current locale.
         */
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {

                ToastUtil2.show("打开失败 " + url, true);
                return;
            }
            Uri uri = Uri.parse(url);

            StringBuilder msg = new StringBuilder().append(uri.getLastPathSegment())
                    .append(System.getProperty("line.separator"))
                    .append(Formatter.formatFileSize(mContext, contentLength));
            new AlertDialog.Builder(mContext)
                    .setTitle("确定下载?")
                    .setMessage(msg)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // OK passes the URL to whichever app handles ACTION_VIEW for it. If
                            // none can, the exception is caught and a toast is shown instead.
                            try {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ToastUtil2.show("找不到下载程序", true);
                            }


                        }
                    })
                    .setNeutralButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Copies the raw URL to the clipboard as plain text with a null label.
                            ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, url);
                            myClipboard.setPrimaryClip(clip);
                            ToastUtil2.show("已复制", true);
                        }
                    })
                    .show();
        }
    }

    /**
     * Every instance gets the same settings and bridges in its constructor, before any page loads.
     */
    public static class ESWebView extends WebView {
        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        public ESWebView(Context context) {
            super(context, null);

            getSettings().setJavaScriptEnabled(true);
            // The app cache is enabled and stored in a webView folder inside the directory
            // returned by CacheDirManager.
            getSettings().setAppCacheEnabled(true);
            // File-system access from this WebView is disabled.
            getSettings().setAllowFileAccess(false);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
            getSettings().setDomStorageEnabled(true);

            getSettings().setAppCachePath(CacheDirManager.getInstance().getCacheDir(context).concat("/").concat("webView"));

            // Appends the configured suffix after the WebView's default agent, separated by one
            // space, as UserAgentInterceptor does for OkHttp requests.
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + AppComponent.getInstance().getAppStaticConfig().getUserAgent());
            // The cache mode is chosen once, at construction. Online, every load bypasses the
            // cache. Offline, cached copies are used even if stale, and the network only when
            // nothing is cached. A view built offline keeps that mode after the connection
            // returns.
            if (NetworkUtil.isNetworkAvailable(context)) {
                getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // Registers the bridge that the script injected in EsWebViewClient.onPageFinished
            // calls back.
            GetEsWebPageInfoInterface.addToWebView(this);


            // ESJsInterface needs a FragmentActivity for sharing. With any other context the view
            // is built without that bridge, and page calls to ESJsInterface are unavailable.
            if (context instanceof FragmentActivity) {
                addJavascriptInterface(new ESJsInterface((FragmentActivity) context), ESJsInterface.NAME);
            }
        }
    }

    @Keep
    public static class ESJsInterface implements ShareHandler {

        private FragmentActivity fragmentActivity;

        public ESJsInterface(@NonNull FragmentActivity fragmentActivity) {

            this.fragmentActivity = fragmentActivity;
        }

        public static final String NAME = "ESJsInterface";

        /**
         * Rejects the call with a toast when msg, img or url is null or empty; title and btnTitle
         * are not checked. Otherwise it forwards to the ShareHandler overload with btnTitle
         * wrapped in a ShareImageData and no third-party arguments.
         */
        @JavascriptInterface
        public void share(@NonNull String msg, @NonNull String title, @Nullable String img, @NonNull String url, @NonNull String btnTitle) {


            if (isEmpty(msg) || isEmpty(img) || isEmpty(url)) {

                ToastUtil2.show("参数错误", true);
                return;
            }

            share(fragmentActivity, msg, title, img, url, new ShareManager.ShareImageData(btnTitle), null);
        }


        /**
         * True for null or zero-length strings; a string of only spaces counts as non-empty.
         */
        private boolean isEmpty(String str) {
            return StringUtils.isEmpty(str);
        }


        /**
         * Uses the ShareManager obtained for the activity passed in, which can differ from the one
         * this bridge holds.
         */
        @Override
        public void share(@NonNull FragmentActivity activity, @NonNull String msg, @NonNull String title, @Nullable String img, @NonNull String url, @Nullable ShareManager.ShareImageData btnTitle, @Nullable Bundle thirdPartyShareArguments) {

            ShareManager.getInstance(activity).share(activity, msg, title, img, url, btnTitle, thirdPartyShareArguments);
        }

        /**
         * Uses the activity this bridge was constructed with.
         */
        @JavascriptInterface
        public void startWechat() {

            WechatUtil.launch(fragmentActivity);
        }
    }

    /**
     * Pairs a page script with its Java callback. JS runs in each finished page and reports the
     * share description and image URL to onReceiveShareInfo on the WebView this bridge was added
     * to.
     */
    @Keep
    public static class GetEsWebPageInfoInterface {
        /**
         * One bridge instance is bound to one WebView, whose tag receives the Bundle.
         */
        private final WebView webview;

        public GetEsWebPageInfoInterface(WebView webview) {
            this.webview = webview;
        }

        public static final String NAME = "GetEsWebPageInfoInterface";
        /**
         * The script sets desc from the content of meta name="description"; it stays empty when
         * that tag is missing, because the error is caught. imgurl is the first img whose new
         * Image reports both width and height above 50. Sizes are read right after src is set, so
         * only already loaded or cached images report a size; others report 0 and are skipped. The
         * last call goes through NAME, which must match the name used in addToWebView.
         */
        public static final String JS = "function sendShareInfoToJava(){\n" +
                "\tvar desc = \"\";\n" +
                "\tvar imgurl = \"\";\n" +
                "\ttry{\n" +
                "\t\tdesc =  document.querySelector('meta[name=\"description\"]').getAttribute('content');\n" +
                "\t}catch(e){\n" +
                "\t\tconsole.log(e.message);\n" +
                "\t};\n" +
                "\t\n" +
                "\t\n" +
                "\tvar imgs = document.getElementsByTagName(\"img\");\n" +
                "\ttry{\n" +
                "\t\tfor(var i= 0 ; i < imgs.length;i++){\n" +
                "\t\t\tvar img = new Image();\n" +
                "\t\t\timg.src = imgs[i].getAttribute('src');\n" +
                "\t\t\tif(img.width > 50 && img.height > 50){\n" +
                "\t\t\t\timgurl = img.src;\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t}\n" +
                "\t}catch(e){\n" +
                "\t\tconsole.log(e.message);\n" +
                "\t};\n" +
                "\tconsole.log(desc);\n" +
                "\tconsole.log(imgurl);\n" +
                NAME + ".onReceiveShareInfo(desc,imgurl);}sendShareInfoToJava();";

        /**
         * Registers a new bridge bound to the same WebView under NAME, the identifier the script
         * calls.
         */
        @SuppressLint("AddJavascriptInterface")
        public static void addToWebView(@NonNull WebView webview) {

            webview.addJavascriptInterface(new GetEsWebPageInfoInterface(webview), NAME);
        }

        /**
         * Reuses a Bundle already set as the view's tag, so its other keys survive; a tag of any
         * other type is replaced by a new Bundle. shareDesc and shareImageUrl are overwritten on
         * each call, so each page load replaces the previous page's values.
         */
        @JavascriptInterface
        public void onReceiveShareInfo(String desc, String imgurl) {
            Bundle bundle;
            if (webview.getTag() instanceof Bundle) {
                bundle = (Bundle) webview.getTag();
            } else {
                bundle = new Bundle();
                webview.setTag(bundle);
            }
            bundle.putString("shareDesc", desc);
            bundle.putString("shareImageUrl", imgurl);
            LogUtil.debug(NAME, "onReceiveShareInfo," + desc + imgurl);
        }
    }

}
