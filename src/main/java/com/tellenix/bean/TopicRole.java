/*
 * Immutable description of what the user may do with one topic set: the role type, a message, the
 * set id, the shares required and the share URL, all fixed at construction.
 */
package com.tellenix.bean;

import com.tellenix.enumerate.TopicRoleType;

/**
 * 当前用户对一套题(一个单元或一组试卷)的权限：可做、分享解锁、购买.
 */
public class TopicRole extends God {

    /**
     * 分享解锁需要分享的次数
     */
    public static final int REQUIRE_SHARE_COUNT = 1;

    private final TopicRoleType topicRoleType;
    private final String message;
    private final int topicSetId;
    /**
     * This comes from the constructor, so it can differ from REQUIRE_SHARE_COUNT, which is 1.
     */
    private final int requireShareCount;
    private final String shareUrl;

    public TopicRole(TopicRoleType topicRoleType, String message, int topicSetId, int requireShareCount, String shareUrl) {
        this.topicRoleType = topicRoleType;
        this.message = message;
        this.topicSetId = topicSetId;
        this.requireShareCount = requireShareCount;
        this.shareUrl = shareUrl;
    }

    public TopicRoleType getTopicRoleType() {
        return topicRoleType;
    }

    /**
     * 分享到的地方，如"微信群"
     */
    public String getMessage() {
        return message;
    }

    public int getTopicSetId() {
        return topicSetId;
    }

    public int getRequireShareCount() {
        return requireShareCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
