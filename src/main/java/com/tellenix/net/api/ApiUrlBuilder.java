package com.tellenix.net.api;

import android.net.Uri;

import com.tellenix.global.AppProductManager;

/**
 * 拼接题库服务器的接口地址.
 */
public final class ApiUrlBuilder {

    private static final String TOPIC_HOST = "http://www.topicapp.example";

    public static String getProductType() {
        return AppProductManager.getInstance().getProductType();
    }

    /**
     * 上报一次分享解锁，表单带productType与chapterId
     */
    public static String getShareUnlockUrl(String userName) {
        return Uri.parse(TOPIC_HOST + "/webq/shareunlock.do").buildUpon()
                .appendQueryParameter("username", userName)
                .build().toString();
    }

    /**
     * 用户在产品下各章节的分享解锁次数
     */
    public static String getTopicRoleHistoryUrl(String userId, String productType) {
        return Uri.parse(TOPIC_HOST + "/webq/sharecount.do").buildUpon()
                .appendQueryParameter("username", userId)
                .appendQueryParameter("productType", productType)
                .build().toString();
    }

    private ApiUrlBuilder() {
    }
}
