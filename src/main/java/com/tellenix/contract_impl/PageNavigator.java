/*
 * Opens app pages for the navigator contract. A shop page is a web address made of WEB_HOST plus a
 * shop path, tagged with the current product type and username, and it is shown through
 * startBrowser in BrowserActivity. Video pages go to their own activities. start dispatches an app
 * link by its host to one of these paths. startBrowser and startPage add FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity, because starting an activity from such a context needs a
 * new task.
 */
package com.tellenix.contract_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.business.topic.topicModePerformers.PowerUpTopicPerformer;
import com.tellenix.func.answerboard.AnswerBoardDetailActivity;
import com.tellenix.ui.activity.BrowserActivity;
import com.tellenix.ui.activity.HomeActivity;
import com.tellenix.ui.activity.WelcomeActivity;
import com.tellenix.page.videoclass.VideoClassActivity;
import com.tellenix.page.videoguide.FullScreenVideoActivity;

import java.util.List;

/**
 * 页面跳转，各页面随各自的功能加入。商城的页面是网站上的网页，在应用内的浏览器里打开.
 */
public class PageNavigator implements IPageNavigator {

    /**
     * 网站的主机.
     */
    static final String WEB_HOST = "http://www.topicapp.example/";

    /**
     * 商城页面的地址，带上当前的产品与用户.
     */
    private static Uri.Builder shopPage(Context context, String page) {
        // Product and user are read at call time, so the address follows whoever is current; a
        // null product info or user info would throw here.
        IAppInfoBridge appInfoBridge = AppComponent.obtain(context).getAppInfoBridge();
        // Example: page mycourse.do gives WEB_HOST + shop/mycourse.do?productType=…&username=…,
        // with both values encoded by appendQueryParameter; callers append any further parameters
        // after these two.
        return Uri.parse(WEB_HOST + "shop/" + page).buildUpon()
                .appendQueryParameter("productType", appInfoBridge.getProductInfo().getProductType())
                .appendQueryParameter("username", appInfoBridge.getUserInfo().getUsername());
    }

    @Override
    public void startCourseShopGuide(Context context, String courseId, String relationCourseId, String from) {
        Uri.Builder page = shopPage(context, "course.do").appendQueryParameter("id", courseId);
        // Optional parameters are left out entirely when null rather than sent as empty values.
        if (relationCourseId != null) {
            page.appendQueryParameter("relationCourseId", relationCourseId);
        }
        if (from != null) {
            page.appendQueryParameter("from", from);
        }
        startBrowser(context, page.toString());
    }

    @Override
    public void startShopBook(Context context, String bookId) {
        startBrowser(context, shopPage(context, "book.do").appendQueryParameter("id", bookId).toString());
    }

    @Override
    public void startCourseUpdateOrRelativeCourse(Context context, String courseId, String relationCourseId, double relationCoursePrice, String url) {
        // 升级或相关课程的页面地址由数据给出
        startBrowser(context, url);
    }

    @Override
    public void startFullScreenVideo(Context context, int startIndex, List<PlayerInfo> playerInfos) {
        FullScreenVideoActivity.start(context, startIndex, playerInfos);
    }

    @Override
    public void startVideoClass(Context context, String classId, String chapterId) {
        VideoClassActivity.start(context, classId, chapterId);
    }

    @Override
    public void startMyCourse(Context context) {
        startBrowser(context, shopPage(context, "mycourse.do").toString());
    }

    @Override
    public void startBrowser(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class).putExtra(BrowserActivity.EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 链接由PageUriHandler的AppLinkChecker认可后到这里，按链接的主机打开页面.
     */
    @Override
    public void start(Context context, String link) {
        // Relies on the checkers' rules having been met, since the query parameters below are read
        // without their own checks.
        Uri uri = Uri.parse(link);
        // String.valueOf turns a missing host into the text "null", so the switch cannot throw on
        // a null string and such links fall to default.
        switch (String.valueOf(uri.getHost())) {
            case LoginPageChecker.HOST:
            case RegisterPageChecker.HOST:
                // 登录与注册都在欢迎页
                startPage(context, new Intent(context, WelcomeActivity.class));
                break;
            case BookPageChecker.HOST:
                startShopBook(context, uri.getQueryParameter(BookPageChecker.PARAM));
                break;
            case CoursePageChecker.HOST:
                // Opened with no related course and no source, so only id follows the product and
                // user parameters.
                startCourseShopGuide(context, uri.getQueryParameter(CoursePageChecker.PARAM), null, null);
                break;
            case MRYLPageChecker.HOST:
                // Asks the home screen to select the daily test tab through the extra declared
                // below.
                startPage(context, new Intent(context, HomeActivity.class).putExtra(EXTRA_HOME_TAB, HOME_TAB_DAILY_TEST));
                break;
            case AnswerBoardChecker.HOST:
                AnswerBoardDetailActivity.start(context, uri.getQueryParameter(AnswerBoardChecker.PARAM));
                break;
            case PowerUpBoardChecker.HOST:
                // The digits-only check in PowerUpBoardChecker is what keeps parseInt from meeting
                // non-numeric text here.
                PowerUpTopicPerformer.start(context, false, Integer.parseInt(uri.getQueryParameter(PowerUpBoardChecker.PARAM)));
                break;
            // Links with an unknown host are ignored and nothing opens.
            default:
                break;
        }
    }

    /**
     * 首页要选中的标签
     */
    public static final String EXTRA_HOME_TAB = "home_tab";
    /**
     * 每日一练的标签
     */
    public static final String HOME_TAB_DAILY_TEST = "mryl";

    private static void startPage(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
