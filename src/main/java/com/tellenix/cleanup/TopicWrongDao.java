/*
 * Reads and updates the user's wrong-question rows in TopicWrongSet, joining DataBaseTest from the
 * attached topic bank to filter by subject. Every call builds a fresh TopicDbTemplate, so it works
 * on the database of whichever product is current at that moment.
 */
package com.tellenix.cleanup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellenix.enumerate.TopicSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本的题目列表：按科目和错题的当前状态(status_queue的最后一项)选出未删除的错题.
 */
public class TopicWrongDao {

    TopicWrongDao() {
    }

    /**
     * @param mainTestItem   科目，{@link TopicSource#All}为不限
     * @param wrongSetStatus 错题的当前状态
     * @return 以逗号分隔的题目ID，没有时为null
     */
    public String getQuestionIds(int mainTestItem, int wrongSetStatus) {
        // substr with -1 takes the last character of status_queue, so "0121" gives "1", which is
        // compared with the status as text; the aggregate without GROUP BY returns exactly one
        // row.
        String sql = "SELECT group_concat(DISTINCT TopicWrongSet.QuestionId) FROM TopicWrongSet"
                + " JOIN DataBaseTest ON TopicWrongSet.QuestionId = DataBaseTest.QuestionId"
                + " WHERE TopicWrongSet.Deleted = 0 AND substr(TopicWrongSet.status_queue, -1) = ?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(wrongSetStatus));
        if (mainTestItem != TopicSource.All.getId()) {
            sql += " AND DataBaseTest.MainTestItem = ?";
            args.add(String.valueOf(mainTestItem));
        }
        List<String> result = new TopicDbTemplate().queryForList(new SQLiteTemplate.RowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int rowNum) {
                return cursor.getString(0);
            }
        }, sql, args.toArray(new String[args.size()]));
        // With no matching rows, that single row holds NULL, so getString yields null and this
        // returns null.
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * 删除或恢复错题
     */
    public void setDeleted(int questionId, boolean deleted) {
        ContentValues values = new ContentValues();
        values.put("Deleted", deleted ? 1 : 0);
        update(questionId, values);
    }

    /**
     * 保存错题的状态记录
     */
    public void saveStatusQueue(int questionId, String statusQueue) {
        ContentValues values = new ContentValues();
        values.put("status_queue", statusQueue);
        update(questionId, values);
    }

    private void update(final int questionId, final ContentValues values) {
        new TopicDbTemplate().writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // TopicWrongSet has no unique key, so every row with this QuestionId, across
                // sessions, gets the new values.
                return db.update("TopicWrongSet", values, "QuestionId = ?", new String[]{String.valueOf(questionId)});
            }
        });
    }
}
