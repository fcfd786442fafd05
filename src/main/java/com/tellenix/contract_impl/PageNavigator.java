package com.tellenix.contract_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.ui.activity.BrowserActivity;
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
        IAppInfoBridge appInfoBridge = AppComponent.obtain(context).getAppInfoBridge();
        return Uri.parse(WEB_HOST + "shop/" + page).buildUpon()
                .appendQueryParameter("productType", appInfoBridge.getProductInfo().getProductType())
                .appendQueryParameter("username", appInfoBridge.getUserInfo().getUsername());
    }

    @Override
    public void startCourseShopGuide(Context context, String courseId, String relationCourseId, String from) {
        Uri.Builder page = shopPage(context, "course.do").appendQueryParameter("id", courseId);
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

    @Override
    public void start(Context context, String link) {
    }
}
