/*
 * Rebuilds the TopicWrongSet table from a list of question IDs while keeping the stored state of
 * questions already in it. Reads return the IDs as a comma-separated group_concat string, filtered
 * by a WHERE clause from TopicWrongSqlBuilder.
 */
package com.tellenix.cleanup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellenix.cleanup.sql.TopicWrongSqlBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SqliteWrongTopicStore implements WrongTopicStore {

    /**
     * Used directly by saveWrongQuestions, while getWrongQuestionIds goes through a new
     * TopicDbTemplate instead.
     */
    final SQLiteDatabase database;

    public SqliteWrongTopicStore(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void saveWrongQuestions(List<String> wrongQuestionIds) {
        // 已在错题集中的题目保留原来的状态(已掌握、删除)
        Map<String, Object[]> kept = new HashMap<>();
        // All six columns are read so that a kept row can be written back unchanged, including its
        // CreateTime and sync flags.
        try (Cursor cursor = database.rawQuery("SELECT QuestionId, TopicSessionId, status_queue, CreateTime, Deleted, HasSync FROM TopicWrongSet", null)) {
            while (cursor.moveToNext()) {
                kept.put(cursor.getString(0), new Object[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)});
            }
        }
        //清空集合
        database.execSQL("DELETE FROM TopicWrongSet");

        //生成错题集
        for (String questionId : wrongQuestionIds) {
            // Rows not named in the list are lost with the delete. A new ID gets a null session,
            // status "0", the current time and zero flags. An ID repeated in the list is inserted
            // once per occurrence.
            Object[] row = kept.get(questionId);
            database.execSQL("INSERT INTO TopicWrongSet (QuestionId, TopicSessionId, status_queue, CreateTime, Deleted, HasSync) VALUES (?, ?, ?, ?, ?, ?)",
                    row != null ? row : new Object[]{questionId, null, "0", System.currentTimeMillis(), 0, 0});
        }
    }

    @Override
    public String getWrongQuestionIds(int topicSource, int chapterId) {
        final String columnName = "group_concat(TopicWrongSet.QuestionId)";
        // The builder's clause is appended straight after the join condition, so it must start
        // with its own space or be empty.
        return (String) new TopicDbTemplate().queryForObject(new SQLiteTemplate.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor, int rowNum) {
                return mapGroupConcat(cursor, rowNum);
            }

            public String mapGroupConcat(Cursor cursor, int rowNum) {
                return cursor.getString(0);
            }

        }, "SELECT " + columnName + " FROM TopicWrongSet JOIN DataBaseTest ON TopicWrongSet.QuestionId=DataBaseTest.QuestionId" + TopicWrongSqlBuilder.buildWhereClause(topicSource, chapterId));
    }
}
