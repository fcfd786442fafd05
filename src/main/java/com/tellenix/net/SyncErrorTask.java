/*
 * Syncs the TopicWrongSet table, keyed by QuestionId.
 */
package com.tellenix.net;

import android.content.ContentValues;
import android.content.Context;

/**
 * 同步错题集.
 */
public class SyncErrorTask extends TopicTableSyncTask {

    public SyncErrorTask(Context context, SyncType syncType) {
        super(context, syncType, "error", "TopicWrongSet", "QuestionId");
    }

    @Override
    protected ContentValues syncedValues() {
        // HasSync is left out of uploads and set to 1 on every row written back.
        ContentValues values = new ContentValues();
        values.put("HasSync", 1);
        return values;
    }
}
