package com.tellenix.cleanup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellenix.cleanup.sql.TopicWrongSqlBuilder;

import java.util.List;

class SqliteWrongTopicStore implements WrongTopicStore {

    final SQLiteDatabase database;

    public SqliteWrongTopicStore(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void saveWrongQuestions(List<String> wrongQuestionIds) {
        //清空集合
        database.execSQL("DELETE FROM TopicWrongSet");

        //生成错题集
        for (String questionId : wrongQuestionIds) {
            database.execSQL("INSERT INTO TopicWrongSet (QuestionId, status_queue, CreateTime, Deleted, HasSync) VALUES (?, '0', ?, 0, 1)",
                    new Object[]{questionId, System.currentTimeMillis()});
        }
    }

    @Override
    public String getWrongQuestionIds(int topicSource, int chapterId) {
        final String columnName = "group_concat(TopicWrongSet.QuestionId)";
        String result = (String) new TopicDbTemplate().queryForObject(new SQLiteTemplate.RowMapper() {
            @Override
            public Object mapRow(Cursor cursor, int rowNum) {
                return mapGroupConcat(cursor, rowNum);
            }

            public String mapGroupConcat(Cursor cursor, int rowNum) {
                return cursor.getString(0);
            }

        }, "SELECT " + columnName + " FROM TopicWrongSet JOIN DataBaseTest ON TopicWrongSet.QuestionId=DataBaseTest.QuestionId" + TopicWrongSqlBuilder.buildWhereClause(topicSource, chapterId));

        return result;
    }
}
