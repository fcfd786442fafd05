// Stand-in for the live room's hosts: the Bokecc live host (view.csslcloud.net) that logs a viewer
// into a room, relays public chat and serves each line of the room's stream as HLS, and the school's
// live rating (www.school-portal.example) and attendance record (mobile.school-portal.example).
// Answers come from the request and stubs/data/live; the viewers, ratings and records sent since the
// server started are kept in memory.
package com.tellenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LiveEndpoints implements StandInServer.Module {
    private static final int SEGMENT_SECONDS = 10;

    private StandInServer server;
    /** Viewer ids that logged into each room. */
    private final Map<String, Set<String>> viewers = new HashMap<>();
    private final Map<String, Integer> ratings = new HashMap<>();
    private final Set<String> records = new HashSet<>();

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("/api/live/login", this::login);
        server.on("/api/live/chat", this::chat);
        server.on("/api/live/stream/", this::stream);
        server.on("/cmsAssessment/", this::evaluate);
        server.on("/course/addClassRecord.do", this::record);
    }

    private JsonObject room(String roomId) throws Exception {
        JsonObject rooms = JsonParser.parseString(server.readData("live/rooms.json")).getAsJsonObject();
        return roomId == null ? null : rooms.getAsJsonObject(roomId);
    }

    private boolean isLive(String liveId) throws Exception {
        return liveId != null && JsonParser.parseString(server.readData("live/lives.json")).getAsJsonObject().has(liveId);
    }

    /** The viewer's id follows the viewer's name; the room's online count adds the viewers that entered. */
    private synchronized StandInServer.Response login(StandInServer.Request request) throws Exception {
        JsonObject result = new JsonObject();
        String roomId = request.param("roomid");
        String name = request.param("viewername");
        JsonObject room = room(roomId);
        if (room == null || !room.get("account").getAsString().equals(request.param("userid"))) {
            result.addProperty("success", false);
            result.addProperty("msg", "直播间不存在");
        } else if (name == null || name.isEmpty()) {
            result.addProperty("success", false);
            result.addProperty("msg", "昵称不能为空");
        } else {
            JsonObject viewer = new JsonObject();
            viewer.addProperty("id", "v" + Integer.toHexString(name.hashCode()));
            viewer.addProperty("name", name);
            Set<String> entered = viewers.computeIfAbsent(roomId, key -> new HashSet<>());
            entered.add(viewer.get("id").getAsString());
            JsonArray lines = new JsonArray();
            for (int i = 0; i < room.get("lines").getAsInt(); i++) {
                lines.add("https://" + request.host + "/api/live/stream/" + roomId + "/" + i + "/master.m3u8");
            }
            JsonObject info = room.deepCopy();
            info.remove("account");
            info.add("lines", lines);
            info.addProperty("online", room.get("online").getAsInt() + entered.size());
            JsonObject datas = new JsonObject();
            datas.add("viewer", viewer);
            datas.add("room", info);
            result.addProperty("success", true);
            result.add("datas", datas);
        }
        return StandInServer.Response.json(result.toString());
    }

    /** A public message of a viewer in the room, as the room hands it out. */
    private synchronized StandInServer.Response chat(StandInServer.Request request) throws Exception {
        Set<String> entered = viewers.get(request.param("roomid"));
        if (entered == null || !entered.contains(request.param("viewerid"))) {
            return StandInServer.Response.status(403, "not in room");
        }
        JsonObject message = new JsonObject();
        message.addProperty("userId", request.param("viewerid"));
        message.addProperty("userName", request.param("viewername"));
        message.addProperty("message", request.param("msg"));
        message.addProperty("time", request.param("time"));
        message.addProperty("userRole", "student");
        message.addProperty("public", true);
        return StandInServer.Response.json(message.toString());
    }

    /** /api/live/stream/<room>/<line>/master.m3u8, index.m3u8 and seg<N>.ts, cut from the room's stream length. */
    private StandInServer.Response stream(StandInServer.Request request) throws Exception {
        String[] parts = request.path.substring("/api/live/stream/".length()).split("/");
        JsonObject room = parts.length == 3 ? room(parts[0]) : null;
        if (room == null || !room.get("live").getAsBoolean() || !parts[1].matches("\\d+") || Integer.parseInt(parts[1]) >= room.get("lines").getAsInt()) {
            return StandInServer.Response.status(404, "no stream " + request.path);
        }
        int seconds = room.get("streamSeconds").getAsInt();
        int segments = (seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS;
        String type = "application/vnd.apple.mpegurl";
        if ("master.m3u8".equals(parts[2])) {
            return StandInServer.Response.bytes(type, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720\nindex.m3u8\n".getBytes(StandardCharsets.UTF_8));
        }
        if ("index.m3u8".equals(parts[2])) {
            // The media playlist never gets an #EXT-X-ENDLIST tag, so under HLS a player treats it
            // as live and reloads it. Every reload lists the same segments from seg0, whereas a
            // real live playlist adds new segments as they are cut.
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
            for (int i = 0; i < segments; i++) {
                playlist.append("#EXTINF:").append(Math.min(SEGMENT_SECONDS, seconds - i * SEGMENT_SECONDS)).append(",\nseg").append(i).append(".ts\n");
            }
            return StandInServer.Response.bytes(type, playlist.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (parts[2].matches("seg\\d+\\.ts") && Integer.parseInt(parts[2].replaceAll("\\D", "")) < segments) {
            // Each segment is 16 MPEG-TS packets of 188 bytes, and every byte is the 0x47 sync
            // byte. A segment thus has the size and sync pattern of a transport stream but none of
            // the program tables, audio or video that a real stream segment carries.
            byte[] packets = new byte[188 * 16];
            Arrays.fill(packets, (byte) 0x47);
            return StandInServer.Response.bytes("video/mp2t", packets);
        }
        return StandInServer.Response.status(404, "no stream " + request.path);
    }

    /** /cmsAssessment/<score>/<username>/<liveId>/save.do: scores 1 满意, 2 不满意, 3 一般, once per user and live. */
    private synchronized StandInServer.Response evaluate(StandInServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        if (parts.length != 6 || !"save.do".equals(parts[5]) || !parts[2].matches("[123]") || parts[3].isEmpty() || !isLive(parts[4])) {
            return StandInServer.Response.status(400, "bad assessment " + request.path);
        }
        String key = parts[3] + ":" + parts[4];
        if (ratings.containsKey(key)) {
            return StandInServer.Response.status(409, "already rated");
        }
        ratings.put(key, Integer.parseInt(parts[2]));
        JsonObject result = new JsonObject();
        result.addProperty("code", "200");
        result.addProperty("score", ratings.get(key));
        return StandInServer.Response.json(result.toString());
    }

    /** Attendance of a user at a live; a repeated record is answered with code 300. */
    private synchronized StandInServer.Response record(StandInServer.Request request) throws Exception {
        String username = request.param("username");
        if (!"POST".equals(request.method) || username == null || username.isEmpty() || !isLive(request.param("liveid"))) {
            return StandInServer.Response.status(400, "bad record");
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", records.add(username + "_" + request.param("liveid")) ? "200" : "300");
        return StandInServer.Response.json(result.toString());
    }
}
