package com.tellenix.cleanup;

import com.tellenix.enumerate.TopicSource;

import java.util.List;

/**
 * 选做题收藏功能存储
 */
public interface TopicFavoriteStore {
    /**
     * 保存收藏题目的题目ID数据，如果已经存在其他收藏题目的数据，覆盖即可
     * @param favoriteList 被收藏题目的ID集合
     */
    void saveFavorites(List<String> favoriteList);

    /**
     * 获取{@link TopicSource}下收藏题目的ID，以逗号分隔
     */
    String getFavoriteQuestionIds(TopicSource topicSource);
}
