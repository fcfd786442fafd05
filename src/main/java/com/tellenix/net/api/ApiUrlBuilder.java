/*
 * Builds the question server's endpoint addresses as strings. Fixed paths are appended to
 * TOPIC_HOST. Parameterized addresses go through Uri.buildUpon, which percent-encodes each query
 * value, so usernames with spaces or non-ASCII text come out escaped. Nothing here validates
 * arguments; callers pass values as the server expects them.
 */
package com.tellenix.net.api;

import android.net.Uri;

import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.global.AppProductManager;

/**
 * 拼接题库服务器的接口地址.
 */
public final class ApiUrlBuilder {

    private static final String TOPIC_HOST = "http://www.topicapp.example";
    /**
     * Host only, without a scheme; getChapterInfoUrl adds the scheme and a port.
     */
    private static final String MOBILE_HOST = "mobile.topicapp.example";

    /**
     * 启动时由HttpDNS预先解析的接口域名
     */
    public static final String[] PRE_RESOLVE_HOSTS = {
            "www.topicapp.example", "mobile.topicapp.example",
            "www.school-portal.example", "mobile.school-portal.example", "www.edu-vendor.example"};

    /**
     * Reads the product type from the no-argument AppProductManager instance.
     */
    public static String getProductType() {
        return AppProductManager.getInstance().getProductType();
    }

    /**
     * 上报一次分享解锁，表单带productType与chapterId
     */
    public static String getShareUnlockUrl(String userName) {
        // For example, user u1 gives /webq/shareunlock.do?username=u1 on TOPIC_HOST.
        return Uri.parse(TOPIC_HOST + "/webq/shareunlock.do").buildUpon()
                .appendQueryParameter("username", userName)
                .build().toString();
    }

    /**
     * 用户在产品下各章节的分享解锁次数
     */
    public static String getTopicRoleHistoryUrl(String userId, String productType) {
        // userId is sent as the username parameter.
        return Uri.parse(TOPIC_HOST + "/webq/sharecount.do").buildUpon()
                .appendQueryParameter("username", userId)
                .appendQueryParameter("productType", productType)
                .build().toString();
    }

    /**
     * 同步一类用户数据(收藏、笔记、错题、练习、进度、视频记录)，表单带username、productType与records
     */
    public static String getSyncUrl(String dataType) {
        // dataType is not encoded and goes straight into the path, so collect gives
        // /webq/sync/collect.do.
        return TOPIC_HOST + "/webq/sync/" + dataType + ".do";
    }

    /**
     * 软件意见反馈，multipart表单带内容、邮箱与截图
     */
    public static String getSoftFeedbackUrl() {
        return TOPIC_HOST + "/webq/softfeedback.do";
    }

    /**
     * 用户在服务器上保存的某章节的答案
     */
    public static String getAnswerUrl(String username, String chapterId, String productType, TopicAnswerSerializeType type) {
        // Query parameters come out in the order they are appended: username, productType,
        // charpterId, then the type's numeric id.
        return Uri.parse(TOPIC_HOST + "/webq/getans.do").buildUpon()
                .appendQueryParameter("username", username)
                .appendQueryParameter("productType", productType)
                .appendQueryParameter("charpterId", chapterId)
                .appendQueryParameter("type", String.valueOf(type.getId()))
                .build().toString();
    }

    /**
     * 章节下每道题的统计，由产品的题库服务器(端口)提供
     */
    public static String getChapterInfoUrl(int chapterId, int productServerPort) {
        // Chapter 5 on port 8080 gives MOBILE_HOST:8080/tiku/chapterinfo.do?charpterId=5 with an
        // http scheme.
        return Uri.parse("http://" + MOBILE_HOST + ":" + productServerPort + "/tiku/chapterinfo.do").buildUpon()
                .appendQueryParameter("charpterId", String.valueOf(chapterId))
                .build().toString();
    }

    /**
     * 答疑板的一个问题与它的回答
     */
    public static String getAnswerFeedUrl(String id) {
        // id is sent unchanged apart from encoding.
        return Uri.parse(TOPIC_HOST + "/webq/answerboard/detail.do").buildUpon()
                .appendQueryParameter("id", id)
                .build().toString();
    }

    /**
     * 每日一考的试卷列表(带勋章与奖品)，按页
     */
    public static String getDailyTestListUrl(String productType, String username, int page) {
        // page is written as decimal text; no range is applied here.
        return Uri.parse(TOPIC_HOST + "/webq/daily/list.do").buildUpon()
                .appendQueryParameter("productType", productType)
                .appendQueryParameter("username", username)
                .appendQueryParameter("page", String.valueOf(page))
                .build().toString();
    }

    /**
     * 每日一考近7天每天答对的题数
     */
    public static String getDailyTestSevenDayUrl(String productType, String username) {
        // Takes the same parameters as the list, without a page.
        return Uri.parse(TOPIC_HOST + "/webq/daily/sevenday.do").buildUpon()
                .appendQueryParameter("productType", productType)
                .appendQueryParameter("username", username)
                .build().toString();
    }

    /**
     * 用户参加过的每日一考，按页
     */
    public static String getDailyTestHistoryUrl(String productType, String username, int page) {
        // Takes the same parameters as getDailyTestListUrl, on the history path.
        return Uri.parse(TOPIC_HOST + "/webq/daily/history.do").buildUpon()
                .appendQueryParameter("productType", productType)
                .appendQueryParameter("username", username)
                .appendQueryParameter("page", String.valueOf(page))
                .build().toString();
    }

    /**
     * 一套每日一考：题目ID与用户已交的答案
     */
    public static String buildTestUrl(String productType, String testId, String username, int typeId) {
        // typeId goes out in decimal as the type parameter.
        return Uri.parse(TOPIC_HOST + "/webq/daily/test.do").buildUpon()
                .appendQueryParameter("productType", productType)
                .appendQueryParameter("testId", testId)
                .appendQueryParameter("username", username)
                .appendQueryParameter("type", String.valueOf(typeId))
                .build().toString();
    }

    /**
     * 每日一考答错的题，最多count道
     */
    public static String buildWrongSetUrl(String productType, String username, int count) {
        // count goes out as text; this builder does not limit it.
        return Uri.parse(TOPIC_HOST + "/webq/daily/wrongset.do").buildUpon()
                .appendQueryParameter("productType", productType)
                .appendQueryParameter("username", username)
                .appendQueryParameter("count", String.valueOf(count))
                .build().toString();
    }

    /**
     * 交卷，表单带username、productType、testId、起止时间、用时与answers
     */
    public static String getDailyTestSubmitUrl() {
        // NetRequests.submitDailyTrain posts its form to this address.
        return TOPIC_HOST + "/webq/daily/submit.do";
    }

    /**
     * 每日一考的分享页
     */
    public static String getShareUrl() {
        // A page address rather than an API, with no parameters attached.
        return TOPIC_HOST + "/webq/daily/share.html";
    }

    /**
     * Static methods only; no instances are made.
     */
    private ApiUrlBuilder() {
    }
}
