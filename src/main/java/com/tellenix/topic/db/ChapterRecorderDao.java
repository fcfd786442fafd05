package com.tellenix.topic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellenix.cleanup.SQLiteTemplate;
import com.tellenix.enumerate.DoTopicInfoSerializeType;

/**
 * ChapterRecorder表的读写。同一用户、产品、模式和章节只保留一条，最近保存的一条rowid最大.
 */
public class ChapterRecorderDao {

    public static final String TABLE = "ChapterRecorder";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "id TEXT NOT NULL, username TEXT NOT NULL, productType TEXT NOT NULL, topicMode INTEGER NOT NULL, "
            + "correctCount INTEGER, notAnswerCount INTEGER, topicCount INTEGER, position INTEGER, chapterName TEXT, "
            + "hasSubmit INTEGER, startTime INTEGER, duration INTEGER, endTime INTEGER, "
            + "UNIQUE (username, productType, topicMode, id))";
    private static final String KEY = "username=? AND productType=? AND topicMode=?";

    private final SQLiteTemplate template;

    public ChapterRecorderDao(SQLiteOpenHelper openHelper) {
        template = new SQLiteTemplate(openHelper);
    }

    public void insertOrReplace(ChapterRecorder recorder) {
        ContentValues values = new ContentValues();
        values.put("id", recorder.id);
        values.put("username", recorder.username);
        values.put("productType", recorder.productType);
        values.put("topicMode", recorder.topicMode.id);
        values.put("correctCount", recorder.correctCount);
        values.put("notAnswerCount", recorder.notAnswerCount);
        values.put("topicCount", recorder.topicCount);
        values.put("position", recorder.position);
        values.put("chapterName", recorder.chapterName);
        values.put("hasSubmit", recorder.hasSubmit ? 1 : 0);
        values.put("startTime", recorder.startTime);
        values.put("duration", recorder.duration);
        values.put("endTime", recorder.endTime);
        template.replace(TABLE, null, values);
    }

    public ChapterRecorder queryLatest(String username, String productType, DoTopicInfoSerializeType topicMode) {
        return template.queryForObject(new RecorderMapper(topicMode), TABLE, null, KEY,
                new String[]{username, productType, String.valueOf(topicMode.id)}, null, null, "rowid DESC", "1");
    }

    public ChapterRecorder query(String username, String productType, DoTopicInfoSerializeType topicMode, String id) {
        return template.queryForObject(new RecorderMapper(topicMode), TABLE, null, KEY + " AND id=?",
                new String[]{username, productType, String.valueOf(topicMode.id), id}, null, null, null, null);
    }

    public void delete(String username, String productType, DoTopicInfoSerializeType topicMode) {
        delete(KEY, new String[]{username, productType, String.valueOf(topicMode.id)});
    }

    public void delete(String username, String productType, DoTopicInfoSerializeType topicMode, String id) {
        delete(KEY + " AND id=?", new String[]{username, productType, String.valueOf(topicMode.id), id});
    }

    private void delete(final String where, final String[] args) {
        template.writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                return db.delete(TABLE, where, args);
            }
        });
    }

    private static final class RecorderMapper implements SQLiteTemplate.RowMapper<ChapterRecorder> {
        private final DoTopicInfoSerializeType topicMode;

        RecorderMapper(DoTopicInfoSerializeType topicMode) {
            this.topicMode = topicMode;
        }

        @Override
        public ChapterRecorder mapRow(Cursor cursor, int rowNum) {
            ChapterRecorder recorder = new ChapterRecorder();
            recorder.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            recorder.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
            recorder.productType = cursor.getString(cursor.getColumnIndexOrThrow("productType"));
            recorder.topicMode = topicMode;
            recorder.correctCount = cursor.getInt(cursor.getColumnIndexOrThrow("correctCount"));
            recorder.notAnswerCount = cursor.getInt(cursor.getColumnIndexOrThrow("notAnswerCount"));
            recorder.topicCount = cursor.getInt(cursor.getColumnIndexOrThrow("topicCount"));
            recorder.position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
            recorder.chapterName = cursor.getString(cursor.getColumnIndexOrThrow("chapterName"));
            recorder.hasSubmit = cursor.getInt(cursor.getColumnIndexOrThrow("hasSubmit")) != 0;
            recorder.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
            recorder.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
            recorder.endTime = cursor.getLong(cursor.getColumnIndexOrThrow("endTime"));
            return recorder;
        }
    }
}
