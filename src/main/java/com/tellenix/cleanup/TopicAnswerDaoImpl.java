/*
 * Counts, deletes and bulk-writes rows of the TopicAnswer table through TopicDbTemplate. Each
 * operation filters on the serialize type's local id in TopicMode and, when a zone is given, on
 * ZoneId. HasSync holds text: saveAnswers stores String.valueOf(hasSync), which gives 'true' or
 * 'false', and countUnsynced matches the literal 'false'. delete and saveAnswers pass their
 * database work to writeDb as a WriteOperation.
 */
package com.tellenix.cleanup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;

import com.tellenix.bean.AnswerBean;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

class TopicAnswerDaoImpl implements TopicAnswerDao {
    private static final String TAG = "TopicAnswerDaoImpl";

    @Override
    public int countUnsynced(@Nullable final String zoneId, TopicAnswerSerializeType type) {
        final TopicDbTemplate topicDbTemplate = new TopicDbTemplate();

        // A null or empty zoneId counts unsynced answers across all zones. Otherwise only that
        // zone's answers are counted.
        if (StringUtils.isNotEmpty(zoneId)) {
            return topicDbTemplate.queryForObject(new SQLiteTemplate.RowMapper<Integer>() {
                @Override
                public Integer mapRow(Cursor cursor, int i) {
                    // The query selects only count(*), so column 0 holds the count.
                    return cursor.getInt(0);
                }
            }, "TopicAnswer", new String[]{"count(*)"}, "ZoneId=? AND HasSync = 'false' AND TopicMode = ?", new String[]{zoneId, type.getLocalId() + ""}, null, null, null, null);
        } else {
            return topicDbTemplate.queryForObject(new SQLiteTemplate.RowMapper<Integer>() {
                @Override
                public Integer mapRow(Cursor cursor, int i) {
                    return cursor.getInt(0);
                }
            }, "TopicAnswer", new String[]{"count(*)"}, "HasSync = 'false' AND TopicMode = ?", new String[]{type.getLocalId() + ""}, null, null, null, null);
        }
    }

    @Override
    public int delete(@Nullable final String zoneId, final TopicAnswerSerializeType type) {
        final TopicDbTemplate topicDbTemplate = new TopicDbTemplate();

        return (int) topicDbTemplate.writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // An empty or null zoneId removes every answer of this mode. The local id is
                // concatenated into the clause and only zoneId is bound.
                final boolean noZone = StringUtils.isEmpty(zoneId);
                return db.delete("TopicAnswer",
                        noZone
                                ? "TopicMode=" + type.getLocalId()
                                : "TopicMode=" + type.getLocalId() + " AND ZoneId=?",
                        noZone ? null : new String[]{zoneId});
            }
        });
    }

    @Override
    public long saveAnswers(final List<AnswerBean> answerBeanList, final TopicAnswerSerializeType chooseSerializeType, @Nullable final String zoneId, final boolean hasSync) {
        // When the list is empty, returns 0 without compiling a statement or opening a
        // transaction.
        if (CollectionUtils.isEmpty(answerBeanList)) {
            return 0;
        }
        TopicDbTemplate topicDbTemplate = new TopicDbTemplate(null);


        return topicDbTemplate.writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {

                // INSERT OR REPLACE makes a row that conflicts on a uniqueness constraint
                // overwrite the stored row instead of failing.
                String sql = new StringBuilder()
                        .append("INSERT OR REPLACE INTO ").append("TopicAnswer").append(" ( ")
                        .append("QuestionId").append(",")
                        .append("SubQuestionId").append(",")
                        .append("TopicMode").append(",")
                        .append("UpdateTime").append(",")
                        .append("UserAnswer").append(",")
                        .append("ZoneId").append(",")
                        .append("HasSync").append(" ) ")
                        .append(" VALUES ").append(" (?,?,?,?,?,?,? )").toString();

                // One compiled statement is reused for every row. All seven parameters are rebound
                // on each iteration before execute.
                SQLiteStatement statement = db.compileStatement(sql);
                try {
                    // All rows are written in one transaction. If any row throws, the exception is
                    // logged, the transaction ends without being marked successful, the earlier
                    // rows are rolled back and 0 is returned.
                    db.beginTransaction();

                    for (AnswerBean answer : answerBeanList) {

                        // Question and sub-question ids arrive as strings and are parsed as
                        // integers, so a non-numeric id throws and takes the rollback path.
                        statement.bindLong(1, Integer.valueOf(answer.getQuestionId()));
                        statement.bindLong(2, Integer.valueOf(answer.getQuestionBId()));
                        statement.bindLong(3, chooseSerializeType.getLocalId());
                        // UpdateTime is the wall-clock millisecond at which each row is written,
                        // so rows in one batch can differ slightly.
                        statement.bindLong(4, System.currentTimeMillis());
                        // A null answer is stored as an empty string rather than SQL NULL.
                        statement.bindString(5, answer.getAnsow() == null ? "" : answer.getAnsow());
                        // A null zoneId is stored as "", which the zone-less branches of delete
                        // and countUnsynced still match, since they do not filter on ZoneId.
                        statement.bindString(6, ObjectUtils.defaultIfNull(zoneId, ""));
                        // Stored as the text 'true' or 'false', the form countUnsynced filters on.
                        statement.bindString(7, String.valueOf(hasSync));
                        statement.execute();
                        LogUtil.logMessage(TAG, "updateUserAnswersFromService:" + answer.toString());
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtil.logError(TAG, e);
                    return 0;
                } finally {
                    // endTransaction runs on both the success and the return-0 paths. The
                    // statement is closed after it.
                    db.endTransaction();
                    statement.close();
                }
                // Reports the number of beans written, taken from the list size rather than from
                // the database.
                return answerBeanList.size();
            }
        });

    }
}
