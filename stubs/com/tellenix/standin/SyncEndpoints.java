// Stand-in for the app backend's user-data sync (www.topicapp.example/webq/sync/<type>.do): keeps each
// user's records per product and type in memory, starting from stubs/data/sync/records.json; an upload
// replaces a stored record only when it is at least as new, a deletion is kept as a marker, and every
// answer lists the user's records that are not deleted.
package com.tellenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SyncEndpoints implements StandInServer.Module {

    private static final List<String> TYPES = Arrays.asList("collect", "note", "error", "practice", "progress", "videorecord");

    /** user|product|type -> key -> record (value, time, deleted) */
    private final Map<String, Map<String, JsonObject>> stores = new HashMap<>();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("/webq/sync/", this::sync);
    }

    private synchronized StandInServer.Response sync(StandInServer.Request request) throws Exception {
        String type = request.path.substring("/webq/sync/".length()).replace(".do", "");
        String username = request.param("username");
        String productType = request.param("productType");
        if (!TYPES.contains(type)) {
            return StandInServer.Response.status(404, "unknown sync type " + type);
        }
        if (username == null || username.isEmpty() || productType == null) {
            return StandInServer.Response.status(400, "username and productType are required");
        }
        Map<String, JsonObject> store = store(username, productType, type);
        String uploaded = request.param("records");
        if (uploaded != null && !uploaded.isEmpty()) {
            for (JsonElement element : JsonParser.parseString(uploaded).getAsJsonArray()) {
                JsonObject record = element.getAsJsonObject();
                JsonObject stored = store.get(record.get("key").getAsString());
                if (stored == null || record.get("time").getAsLong() >= stored.get("time").getAsLong()) {
                    store.put(record.get("key").getAsString(), record);
                }
            }
        }
        JsonArray records = new JsonArray();
        for (JsonObject record : store.values()) {
            if (!record.get("deleted").getAsBoolean()) {
                JsonObject answer = new JsonObject();
                answer.add("key", record.get("key"));
                answer.add("value", record.get("value"));
                answer.add("time", record.get("time"));
                records.add(answer);
            }
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        return StandInServer.Response.json(result.toString());
    }

    private Map<String, JsonObject> store(String username, String productType, String type) throws Exception {
        String name = username + "|" + productType + "|" + type;
        Map<String, JsonObject> store = stores.get(name);
        if (store == null) {
            store = new LinkedHashMap<>();
            JsonObject seed = JsonParser.parseString(server.readData("sync/records.json")).getAsJsonObject();
            JsonObject user = seed.getAsJsonObject(username);
            JsonObject product = user == null ? null : user.getAsJsonObject(productType);
            JsonObject records = product == null ? null : product.getAsJsonObject(type);
            if (records != null) {
                for (Map.Entry<String, JsonElement> entry : records.entrySet()) {
                    JsonObject record = new JsonObject();
                    record.addProperty("key", entry.getKey());
                    record.addProperty("value", entry.getValue().getAsString());
                    record.addProperty("time", 0L);
                    record.addProperty("deleted", false);
                    store.put(entry.getKey(), record);
                }
            }
            stores.put(name, store);
        }
        return store;
    }
}
