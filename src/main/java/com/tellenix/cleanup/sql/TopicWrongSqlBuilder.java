/*
 * Builds a SQL filter on DataBaseTest with the integers written inline: topicSource 3 (not All)
 * and chapterId 12 give " WHERE DataBaseTest.MainTestItem = 3 AND DataBaseTest.ChartperId = 12".
 * The " AND" is added only when a subject condition comes before it.
 */
package com.tellenix.cleanup.sql;

import com.tellenix.enumerate.TopicSource;

/**
 * 错题查询的条件，按科目和章节过滤题库中的题目.
 */
public final class TopicWrongSqlBuilder {

    /**
     * @param topicSource 科目，{@link TopicSource#All}为不限
     * @param chapterId   章节ID，不大于0为不限
     * @return 以" WHERE"开头的条件，没有条件时为空字符串
     */
    public static String buildWhereClause(int topicSource, int chapterId) {
        StringBuilder where = new StringBuilder();
        if (topicSource != TopicSource.All.getId()) {
            where.append(" DataBaseTest.MainTestItem = ").append(topicSource);
        }
        if (chapterId > 0) {
            where.append(where.length() > 0 ? " AND" : "").append(" DataBaseTest.ChartperId = ").append(chapterId);
        }
        return where.length() > 0 ? " WHERE" + where : "";
    }

    private TopicWrongSqlBuilder() {
    }
}
