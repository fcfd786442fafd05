/*
 * Syncs TopicAnswer rows keyed by question, sub-question, mode and zone.
 */
package com.tellenix.net;

import android.content.ContentValues;
import android.content.Context;

/**
 * 同步做题的答案.
 */
public class SyncPracticeTask extends TopicTableSyncTask {

    /**
     * The key split keeps any '_' in the last part, and a null ZoneId comes back as an empty
     * string.
     */
    public SyncPracticeTask(Context context, SyncType syncType) {
        // ZoneId可为空，放在最后
        super(context, syncType, "practice", "TopicAnswer", "QuestionId", "SubQuestionId", "TopicMode", "ZoneId");
    }

    @Override
    protected ContentValues syncedValues() {
        ContentValues values = new ContentValues();
        // 与TopicAnswerDaoImpl一致，以文本'true'表示已同步
        values.put("HasSync", "true");
        return values;
    }
}
