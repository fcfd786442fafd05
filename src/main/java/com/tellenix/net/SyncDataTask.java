/*
 * Subclasses only convert between their store and a string map; call() does the rest. It needs a
 * logged-in user, loads the snapshot for this data type, product and user, and diffs it against
 * readLocal. It then posts the changes, hands the server's records to writeLocal and saves them as
 * the next snapshot. It returns false when nothing was synced.
 */
package com.tellenix.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;

/**
 * 与服务器同步登录用户在当前产品下的一类数据.
 * 本地数据看作"键→内容"的记录，与上次同步后的快照比较得出新增、修改与删除，带上时间上传；
 * 服务器按时间合并后返回全部记录，本地以之替换并存为新的快照.
 */
public abstract class SyncDataTask implements Callable<Boolean> {

    public enum SyncType {
        /**
         * 上传本地的变化并取回合并后的记录
         */
        BOTH
    }

    /**
     * Preferences file that holds every snapshot as JSON, with one entry per data type, product
     * and user.
     */
    private static final String SNAPSHOTS = "sync_snapshot";

    protected final Context context;
    protected final SyncType syncType;
    private final String dataType;

    /**
     * Keeps the application context, so the task does not hold on to the caller's context.
     */
    protected SyncDataTask(Context context, SyncType syncType, String dataType) {
        this.context = context.getApplicationContext();
        this.syncType = syncType;
        this.dataType = dataType;
    }

    /**
     * @return 本地的记录，键→内容
     */
    protected abstract Map<String, String> readLocal(String username, String productType);

    /**
     * 以服务器合并后的记录替换本地的记录
     */
    protected abstract void writeLocal(String username, String productType, Map<String, String> records);

    @Override
    public Boolean call() {
        UserInfoManager userInfoManager = UserInfoManager.getInstance(context);
        // Without a login nothing is read or sent.
        if (!userInfoManager.isLogin()) {
            return false;
        }
        String username = userInfoManager.getUsername();
        String productType = AppProductManager.getInstance(context).getProductType();
        // Locks on the concrete class, so two runs of one task type never interleave, while
        // different types may run at the same time.
        synchronized (getClass()) {
            SharedPreferences snapshots = context.getSharedPreferences(SNAPSHOTS, Context.MODE_PRIVATE);
            // For example collect:P1:u1; switching user or product selects a separate snapshot.
            String snapshotKey = dataType + ":" + productType + ":" + username;
            // A missing entry reads as {}, so a first sync sees every local record as new.
            Map<String, String> snapshot = new Gson().fromJson(snapshots.getString(snapshotKey, "{}"), new TypeToken<Map<String, String>>() {
            }.getType());
            Map<String, String> local = readLocal(username, productType);

            long now = System.currentTimeMillis();
            JsonArray changes = new JsonArray();
            for (Map.Entry<String, String> entry : local.entrySet()) {
                // With snapshot {a:1,b:2} and local {a:1,b:3,c:4}, b and c are sent as changed,
                // and a is equal and skipped.
                if (!entry.getValue().equals(snapshot.get(entry.getKey()))) {
                    changes.add(record(entry.getKey(), entry.getValue(), now, false));
                }
            }
            // Keys that are in the snapshot but gone locally are sent as deleted with a null
            // value; with snapshot {a:1,b:2} and local {a:1}, that is b.
            for (String key : snapshot.keySet()) {
                if (!local.containsKey(key)) {
                    changes.add(record(key, null, now, true));
                }
            }

            FormBody.Builder form = new FormBody.Builder()
                    .add("username", username)
                    .add("productType", productType)
                    .add("records", changes.toString());
            String result = NetUtil.getInstance(context).postForm(ApiUrlBuilder.getSyncUrl(dataType), form);
            // On network failure the snapshot and local data stay as they were, so the same
            // changes are sent again next time.
            if (result == null) {
                LogUtil.logError(getClass().getSimpleName(), "同步失败");
                return false;
            }
            Map<String, String> merged = new LinkedHashMap<>();
            for (JsonElement element : JsonParser.parseString(result).getAsJsonObject().getAsJsonArray("records")) {
                JsonObject record = element.getAsJsonObject();
                merged.put(record.get("key").getAsString(), record.get("value").getAsString());
            }
            // Local data is replaced before the snapshot is saved; if writeLocal throws, the old
            // snapshot stays and the next run diffs against it.
            writeLocal(username, productType, merged);
            snapshots.edit().putString(snapshotKey, new Gson().toJson(merged)).commit();
            return true;
        }
    }

    private static JsonObject record(String key, String value, long time, boolean deleted) {
        JsonObject record = new JsonObject();
        record.addProperty("key", key);
        record.addProperty("value", value);
        record.addProperty("time", time);
        record.addProperty("deleted", deleted);
        return record;
    }

    /**
     * 本地数据清掉时快照一起清掉，下次同步只取回服务器的记录
     */
    public static void clearSnapshots(Context context) {
        // Clears the snapshots of every type, product and user at once.
        context.getSharedPreferences(SNAPSHOTS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
