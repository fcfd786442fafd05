/*
 * After login, pulls the user's per-chapter share-unlock counts from the server and later reads
 * them back by chapter, both through TopicRoleType.
 */
package com.tellenix.global;

import android.content.Context;

import com.tellenix.enumerate.TopicRoleType;

/**
 * 登录后加载用户在服务器上的数据：各章节的分享解锁次数.
 */
public class LoginDataLoader {

    private static LoginDataLoader instance;

    private final Context context;

    private LoginDataLoader(Context context) {
        this.context = context;
    }

    public static synchronized LoginDataLoader getInstance(Context context) {
        // Rebuilt whenever the held context is not the caller's application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LoginDataLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void load() {
        TopicRoleType.getTopicRoleHistoryFromRomete(context);
    }

    /**
     * 当前用户在当前产品下分享解锁某章节的次数；退出登录时清空，登录时从服务器取回
     */
    public int getShareCount(String userId, String productType, String itemId) {
        // itemId must be a decimal chapter id; parseInt throws NumberFormatException for anything
        // else.
        return TopicRoleType.getShareCountInsp(context, Integer.parseInt(itemId));
    }
}
