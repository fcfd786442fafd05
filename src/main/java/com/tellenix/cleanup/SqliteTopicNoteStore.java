/*
 * Stores one free-text note per question in MyNote and returns the IDs of questions that have
 * notes as a comma-separated group_concat string. The list can be limited to one subject by
 * joining DataBaseTest on MainTestItem. Saving replaces the question's earlier note, and a blank
 * note only removes it.
 */
package com.tellenix.cleanup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellenix.enumerate.TopicSource;

class SqliteTopicNoteStore implements TopicNoteStore {
    @Override
    public boolean matchesNote(String note, String keyword) {
        return false;
    }

    @Override
    public String getNoteQuestionIds(TopicSource topicSource) {
        final String questionIdsColumnName = "group_concat(QuestionId)";
        // Null and TopicSource.All skip the join and read every note row.
        if (topicSource != null && topicSource != TopicSource.All) {
            //强调要区分不同科目
            return (String) new TopicDbTemplate().queryForObject(new SQLiteTemplate.RowMapper() {
                @Override
                public Object mapRow(Cursor cursor, int rowNum) {
                    return mapGroupConcat(cursor, rowNum);
                }

                // Column 0 is the group_concat value, which is null when no note row matches.
                public String mapGroupConcat(Cursor cursor, int rowNum) {
                    return cursor.getString(0);
                }
            }, "SELECT group_concat(MyNote.QuestionId) FROM MyNote " +
                    "INNER JOIN DataBaseTest ON DataBaseTest.QuestionId=MyNote.QuestionId " +
                    "WHERE DataBaseTest.MainTestItem = " + topicSource.getId());
        } else {
            return (String) new TopicDbTemplate().queryForObject(new SQLiteTemplate.RowMapper() {
                @Override
                public Object mapRow(Cursor cursor, int rowNum) {
                    return mapGroupConcat(cursor, rowNum);
                }

                public String mapGroupConcat(Cursor cursor, int rowNum) {
                    return cursor.getString(0);
                }
            }, "MyNote", new String[]{questionIdsColumnName}, null, null, null, null, null, null);
        }
    }

    @Override
    public void saveNote(final int questionId, final String note) {
        new TopicDbTemplate().writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // The old note is deleted first, so saving never leaves two rows for one question
                // and a blank note acts as a delete.
                db.delete("MyNote", "QuestionId = ?", new String[]{String.valueOf(questionId)});
                // Whitespace-only notes count as empty, but a non-blank note is stored as given,
                // without trimming.
                if (note == null || note.trim().isEmpty()) {
                    return 0;
                }
                db.execSQL("INSERT INTO MyNote (QuestionId, MyNote) VALUES (?, ?)", new Object[]{questionId, note});
                // 1 marks that a row was inserted, and 0 that only the delete ran.
                return 1;
            }
        });
    }
}
