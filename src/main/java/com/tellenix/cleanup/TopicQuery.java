package com.tellenix.cleanup;

import android.support.annotation.Nullable;

import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;

/**
 * 按题目ID加载题目，带上用户在该做题模式与区域下的答案、笔记、收藏和错题信息.
 */
public interface TopicQuery {

    /**
     * @param questionIdsJoin 以逗号分隔的题目ID
     * @param topicUid        错题信息中的用户ID
     * @param zoneId          答案所在的区域(章节或试卷ID)，为空时不区分区域
     */
    List<TopicEntity> queryTopics(String questionIdsJoin, TopicAnswerSerializeType mode, long topicUid, @Nullable String zoneId);
}
