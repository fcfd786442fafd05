package com.tellenix.cleanup;

import com.tellenix.enumerate.TopicSource;

/**
 * 题目笔记存储
 */
public interface TopicNoteStore {

    /**
     * 根据笔记的内容判断是否和输入的条件匹配
     *
     * @param note    笔记的内容
     * @param keyword 查询条件
     * @return 笔记的内容和查询条件匹配
     */
    boolean matchesNote(String note, String keyword);

    /**
     * @param topicSource 笔记所述测试
     * @return 返回可能携带笔记的题目
     */
    String getNoteQuestionIds(TopicSource topicSource);

    /**
     * 保存题目的笔记，空的笔记即删除
     */
    void saveNote(int questionId, String note);
}
