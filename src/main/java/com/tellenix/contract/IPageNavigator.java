/*
 * Navigation contract implemented by PageNavigator and supplied as a singleton by AppModule. Each
 * method takes the Context to start from, plus string identifiers or a link.
 */
package com.tellenix.contract;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

/**
 * 页面跳转.
 */
public interface IPageNavigator {

    void startCourseShopGuide(Context context, String courseId, String relationCourseId, String from);

    void startShopBook(Context context, String bookId);

    void startCourseUpdateOrRelativeCourse(Context context, String courseId, String relationCourseId, double relationCoursePrice, String url);

    void startFullScreenVideo(Context context, int startIndex, List<PlayerInfo> playerInfos);

    void startVideoClass(Context context, String classId, String chapterId);

    void startMyCourse(Context context);

    void startBrowser(Context context, String url);

    void start(Context context, String link);

    /**
     * Serializable value whose final fields are set once in the constructor; startFullScreenVideo
     * takes a list of them with a start index.
     */
    class PlayerInfo implements Serializable {
        public final String title;
        public final String videoId;
        public final String chapterId;

        public PlayerInfo(String title, String videoId, String chapterId) {
            this.title = title;
            this.videoId = videoId;
            this.chapterId = chapterId;
        }
    }
}
