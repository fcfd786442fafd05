/*
 * Syncs the chapter progress table, keyed by topicMode and id.
 */
package com.tellenix.net;

import android.content.ContentValues;
import android.content.Context;

import com.tellenix.topic.db.ChapterRecorderDao;

/**
 * 同步各章节的做题进度.
 */
public class SyncProgressTask extends TopicTableSyncTask {

    public SyncProgressTask(Context context, SyncType syncType) {
        super(context, syncType, "progress", ChapterRecorderDao.TABLE, "topicMode", "id");
    }

    /**
     * Limits reads and the delete-and-replace to the current user's and product's rows, and writes
     * both values into every inserted row.
     */
    @Override
    protected ContentValues ownerValues(String username, String productType) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("productType", productType);
        return values;
    }
}
