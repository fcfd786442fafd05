/*
 * Keeps the favorite question IDs in the MyFavorite table and returns them as one comma-separated
 * string built by SQLite group_concat. A subject-specific read joins DataBaseTest and keeps rows
 * whose MainTestItem equals the TopicSource id, while null or All reads the whole table. Each read
 * builds its own TopicDbTemplate. Saving goes through the template made in the constructor and
 * replaces the table contents instead of merging with them.
 */
package com.tellenix.cleanup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tellenix.enumerate.TopicSource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.commons.collections4.CollectionUtils;

/**
 * 基于Android SQLite的选做题收藏功能存储
 */
class SqliteTopicFavoriteStore implements TopicFavoriteStore {
    private final SQLiteDatabase database;
    private final TopicDbTemplate helper;

    public SqliteTopicFavoriteStore(SQLiteDatabase database) {
        this.database = database;
        // A null database makes Validate.notNull throw NullPointerException, so construction fails
        // even though the field was assigned first.
        Validate.notNull(database);

        helper = new TopicDbTemplate();
    }

    @Override
    public String getFavoriteQuestionIds(TopicSource topicSource) {
        final String questionIdsColumnName = "group_concat(QuestionId)";
        // Null and TopicSource.All both skip the join, so they return every favorite regardless of
        // subject.
        if (topicSource != null && topicSource != TopicSource.All) {
            //强调要区分不同科目
            return (String) new TopicDbTemplate().queryForObject(new SQLiteTemplate.RowMapper() {
                @Override
                public Object mapRow(Cursor cursor, int rowNum) {
                    return mapGroupConcat(cursor, rowNum);
                }

                // Column 0 holds the group_concat value. SQLite yields NULL when no row matches,
                // so the caller gets null rather than an empty string.
                public String mapGroupConcat(Cursor cursor, int rowNum) {
                    return cursor.getString(0);
                }
            }, "SELECT group_concat(MyFavorite.QuestionId) FROM MyFavorite " +
                    "INNER JOIN DataBaseTest ON DataBaseTest.QuestionId=MyFavorite.QuestionId " +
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
            }, "MyFavorite", new String[]{questionIdsColumnName}, null, null, null, null, null, null);
        }
    }

    @Override
    public void saveFavorites(final List<String> favoriteList) {

        helper.writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // Every row is deleted before anything is inserted, so a null or empty list leaves
                // the table empty.
                db.delete("MyFavorite", null, null);

                //只在集合不为空时执行
                if (CollectionUtils.isNotEmpty(favoriteList)) {

                    // One compiled statement is reused for every ID, with its single parameter
                    // rebound on each pass.
                    SQLiteStatement statement = db.compileStatement("INSERT INTO MyFavorite ( QuestionId )  VALUES (?)");
                    try {
                        for (String favorite : favoriteList) {
                            statement.clearBindings();
                            // A null entry becomes a row with a NULL QuestionId. No de-duplication
                            // is done here, so a repeated ID is inserted once for each time it
                            // appears in the list.
                            if (favorite == null) {
                                statement.bindNull(1);
                            } else {
                                statement.bindString(1, favorite);
                            }
                            statement.executeInsert();
                        }
                    } finally {
                        // Closed in finally, so the statement is released even when an insert
                        // throws.
                        statement.close();
                    }
                }
                return 0;
            }
        });
    }
}
