/*
 * Syncs the whole MyFavorite table, one record per QuestionId, with no owner columns or sync flag.
 */
package com.tellenix.net;

import android.content.Context;

/**
 * 同步收藏的题目.
 */
public class SyncCollectTask extends TopicTableSyncTask {

    public SyncCollectTask(Context context, SyncType syncType) {
        super(context, syncType, "collect", "MyFavorite", "QuestionId");
    }
}
