package com.tellenix.contract_impl;

import android.content.Context;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.page.videoclass.VideoClassActivity;
import com.tellenix.page.videoguide.FullScreenVideoActivity;

import java.util.List;

/**
 * 页面跳转，各页面随各自的功能加入.
 */
public class PageNavigator implements IPageNavigator {

    @Override
    public void startCourseShopGuide(Context context, String courseId, String relationCourseId, String from) {
    }

    @Override
    public void startShopBook(Context context, String bookId) {
    }

    @Override
    public void startCourseUpdateOrRelativeCourse(Context context, String courseId, String relationCourseId, double relationCoursePrice, String url) {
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
    }

    @Override
    public void startBrowser(Context context, String url) {
    }

    @Override
    public void start(Context context, String link) {
    }
}
