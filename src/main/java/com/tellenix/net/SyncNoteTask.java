/*
 * Syncs the whole MyNote table, one record per QuestionId, with no owner filter.
 */
package com.tellenix.net;

import android.content.Context;

/**
 * 同步题目的笔记.
 */
public class SyncNoteTask extends TopicTableSyncTask {

    public SyncNoteTask(Context context, SyncType syncType) {
        super(context, syncType, "note", "MyNote", "QuestionId");
    }
}
