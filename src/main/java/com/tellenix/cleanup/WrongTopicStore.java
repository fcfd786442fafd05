package com.tellenix.cleanup;

import java.util.List;

/**
 * 错题集合的存储
 */
public interface WrongTopicStore {
    /**
     * 保存后，应该确保{@link #getWrongQuestionIds(int, int)}只会返回最后一次保存成功的数据
     *
     * @param wrongQuestionIds 连接错题的题目ID集合
     */
    void saveWrongQuestions(List<String> wrongQuestionIds);

    /**
     * 从数据库中读取错题ID
     *
     * @param topicSource 需要获取的是对应科目的错题数据
     * @param chapterId   需要获取对应章节的数据
     */
    String getWrongQuestionIds(int topicSource, int chapterId);
}
