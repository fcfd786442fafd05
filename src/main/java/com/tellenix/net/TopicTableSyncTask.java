/*
 * Maps one table to the string records that SyncDataTask diffs. Reading takes the owner's rows,
 * builds each key from the key columns, and puts every other column except owner and sync-flag
 * columns into a JSON object. Writing deletes the owner's rows and, in one transaction, inserts
 * one row per merged record with owner values, sync flag, key parts and content.
 */
package com.tellenix.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.cleanup.SQLiteTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步题库数据库中的一张表：键列的值以"_"连接成记录的键，其余列组成记录的内容(JSON).
 */
abstract class TopicTableSyncTask extends SyncDataTask {

    private final String table;
    /**
     * Order matters: it fixes where each column sits in the joined key.
     */
    private final List<String> keyColumns;

    TopicTableSyncTask(Context context, SyncType syncType, String dataType, String table, String... keyColumns) {
        super(context, syncType, dataType);
        this.table = table;
        this.keyColumns = Arrays.asList(keyColumns);
    }

    /**
     * 区分用户的列与值：只同步这些行，写回时补上
     */
    protected ContentValues ownerValues(String username, String productType) {
        // Empty by default, which selects and replaces every row in the table.
        return new ContentValues();
    }

    /**
     * 本地的同步标记：不上传，写回时置为已同步
     */
    protected ContentValues syncedValues() {
        return new ContentValues();
    }

    @Override
    protected Map<String, String> readLocal(String username, String productType) {
        ContentValues owner = ownerValues(username, productType);
        ContentValues synced = syncedValues();
        List<String> args = new ArrayList<>();
        Map<String, String> records = new LinkedHashMap<>();
        SQLiteDatabase db = DatabaseProvider.getInstance(context).getOpenHelper().getReadableDatabase();
        // where fills args in the same order as its placeholders, so both must come from one call.
        try (Cursor cursor = db.query(table, null, where(owner, args), args.toArray(new String[0]), null, null, null)) {
            while (cursor.moveToNext()) {
                String[] key = new String[keyColumns.size()];
                JsonObject content = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    if (keyColumns.contains(column)) {
                        // A null key column becomes an empty part; for example QuestionId 12,
                        // SubQuestionId 3, TopicMode 1 and a null ZoneId give 12_3_1_.
                        key[keyColumns.indexOf(column)] = cursor.isNull(i) ? "" : cursor.getString(i);
                    } else if (!owner.containsKey(column) && !synced.containsKey(column)) {
                        content.addProperty(column, cursor.getString(i));
                    }
                }
                // When rows share the same joined key, only the last one read is kept.
                records.put(TextUtils.join("_", key), content.toString());
            }
        }
        return records;
    }

    @Override
    protected void writeLocal(String username, String productType, final Map<String, String> records) {
        final ContentValues owner = ownerValues(username, productType);
        final ContentValues synced = syncedValues();
        final List<String> args = new ArrayList<>();
        final String where = where(owner, args);
        new SQLiteTemplate(DatabaseProvider.getInstance(context).getOpenHelper()).writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                db.beginTransaction();
                try {
                    // With a null where, every row of the table is deleted.
                    db.delete(table, where, args.toArray(new String[0]));
                    for (Map.Entry<String, String> record : records.entrySet()) {
                        // Owner and sync flag go in first; a later put of the same column from the
                        // key or content wins.
                        ContentValues values = new ContentValues(owner);
                        values.putAll(synced);
                        // The limit keeps any further '_' in the last part: 12_3_1_a_b splits into
                        // 12, 3, 1 and a_b. A key with fewer parts than key columns throws
                        // ArrayIndexOutOfBoundsException.
                        String[] key = record.getKey().split("_", keyColumns.size());
                        for (int i = 0; i < keyColumns.size(); i++) {
                            values.put(keyColumns.get(i), key[i]);
                        }
                        for (Map.Entry<String, JsonElement> column : JsonParser.parseString(record.getValue()).getAsJsonObject().entrySet()) {
                            // A JSON null becomes SQL NULL; every other value is stored as its
                            // string form.
                            values.put(column.getKey(), column.getValue().isJsonNull() ? null : column.getValue().getAsString());
                        }
                        db.insert(table, null, values);
                    }
                    // Without this call, endTransaction rolls back, so a throw leaves the old rows
                    // in place.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return records.size();
            }
        });
    }

    private static String where(ContentValues owner, List<String> args) {
        List<String> conditions = new ArrayList<>();
        for (String column : owner.keySet()) {
            conditions.add(column + "=?");
            args.add(owner.getAsString(column));
        }
        // An owner of username=u1 and productType=P1 gives username=? AND productType=? with args
        // u1 and P1; no owner gives null.
        return conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
    }
}
