// Stand-in for the video hosts: the app backend's video class (getVideoClass), the Bokecc VOD API
// and its HLS media (union.bokecc.com), the CC video info (p.bokecc.com) and the replay login and
// replay data (view.csslcloud.net). Answers are computed from the request and stubs/data/video.
package com.tellenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public final class VideoEndpoints implements StandInServer.Module {
    private static final int SEGMENT_SECONDS = 10;
    private static final String MEDIA_HOST = "https://union.bokecc.com";

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("/powerup/videoClass.do", this::videoClass);
        server.on("/api/mobile", this::playInfo);
        server.on("/hls/", this::hls);
        server.on("/api/video/info", this::videoInfo);
        server.on("/api/callback/login", this::replayLogin);
        server.on("/api/replay/", this::replayData);
    }

    private JsonObject data(String name) throws Exception {
        return JsonParser.parseString(server.readData("video/" + name)).getAsJsonObject();
    }

    /** The class with its chapters; each video's play right follows the user (bought, free, trial or locked). */
    private StandInServer.Response videoClass(StandInServer.Request request) throws Exception {
        JsonObject result = new JsonObject();
        JsonObject klass = data("classes.json").getAsJsonObject(String.valueOf(request.param("classId")));
        if (klass == null) {
            result.addProperty("code", 404);
            return StandInServer.Response.json(result.toString());
        }
        if (!klass.get("status").getAsBoolean()) {
            result.addProperty("code", 8945);
            return StandInServer.Response.json(result.toString());
        }
        String username = request.param("username");
        boolean bought = false;
        for (JsonElement buyer : klass.getAsJsonArray("buyers")) {
            bought |= buyer.getAsString().equals(username);
        }
        JsonObject videos = data("videos.json");
        JsonArray chapters = new JsonArray();
        for (JsonElement element : klass.getAsJsonArray("chapters")) {
            JsonObject chapter = element.getAsJsonObject();
            JsonArray chapterVideos = new JsonArray();
            for (JsonElement v : chapter.getAsJsonArray("videos")) {
                JsonObject source = v.getAsJsonObject();
                String id = source.get("polyvId").getAsString();
                JsonObject video = new JsonObject();
                video.addProperty("polyvId", id);
                JsonObject info = videos.getAsJsonObject(id);
                video.addProperty("title", source.has("title") ? source.get("title").getAsString() : info.get("title").getAsString());
                boolean free = source.has("free") && source.get("free").getAsBoolean();
                int trial = source.has("trialSeconds") ? source.get("trialSeconds").getAsInt() : 0;
                video.addProperty("roleType", bought || free ? 0 : trial > 0 ? 1 : -1);
                if (!bought && !free && trial > 0) {
                    video.addProperty("limitWatch", trial);
                }
                video.addProperty("role", bought ? 1 : 0);
                if (source.has("examUrl")) {
                    video.addProperty("examUrl", source.get("examUrl").getAsString());
                }
                chapterVideos.add(video);
            }
            JsonObject out = new JsonObject();
            out.addProperty("chapterId", chapter.get("chapterId").getAsString());
            out.addProperty("title", chapter.get("title").getAsString());
            out.add("videos", chapterVideos);
            chapters.add(out);
        }
        JsonObject classBean = new JsonObject();
        classBean.addProperty("status", true);
        classBean.addProperty("classId", request.param("classId"));
        classBean.addProperty("className", klass.get("className").getAsString());
        classBean.add("chapters", chapters);
        result.addProperty("code", 200);
        result.add("classBean", classBean);
        return StandInServer.Response.json(result.toString());
    }

    /** Checks the signature: hash is the MD5 of the sorted query and time, salted with the account's secret. */
    static boolean signed(StandInServer.Request request, String secret) throws Exception {
        Map<String, String> sorted = new TreeMap<>(request.params);
        String hash = sorted.remove("hash");
        String time = sorted.remove("time");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return hash != null && time != null && hash.equalsIgnoreCase(md5(query + "&time=" + time + "&salt=" + secret));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }

    private JsonObject error(String code) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        return error;
    }

    /** The play URLs of a VOD video, one per quality it has. */
    private StandInServer.Response playInfo(StandInServer.Request request) throws Exception {
        JsonElement secret = data("accounts.json").get(String.valueOf(request.param("userid")));
        if (secret == null || !signed(request, secret.getAsString())) {
            return StandInServer.Response.json(error("PERMISSION_DENY").toString());
        }
        String id = String.valueOf(request.param("videoid"));
        JsonObject info = data("videos.json").getAsJsonObject(id);
        if (info == null) {
            return StandInServer.Response.json(error("INVALID_REQUEST").toString());
        }
        JsonArray copy = new JsonArray();
        for (String quality : info.getAsJsonObject("sizes").keySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("quality", quality);
            entry.addProperty("playurl", MEDIA_HOST + "/hls/" + id + "/" + quality + "/master.m3u8");
            copy.add(entry);
        }
        JsonObject video = new JsonObject();
        video.add("copy", copy);
        JsonObject result = new JsonObject();
        result.add("video", video);
        return StandInServer.Response.json(result.toString());
    }

    /** /hls/<video>/<quality>/master.m3u8, index.m3u8 and seg<N>.ts, cut from the video's duration. */
    private StandInServer.Response hls(StandInServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        if (parts.length != 5) {
            return StandInServer.Response.status(404, "no media " + request.path);
        }
        JsonObject info = data("videos.json").getAsJsonObject(parts[2]);
        if (info == null || !info.getAsJsonObject("sizes").has(parts[3])) {
            return StandInServer.Response.status(404, "no media " + request.path);
        }
        long durationMs = info.get("durationMs").getAsLong();
        int segments = (int) ((durationMs + SEGMENT_SECONDS * 1000 - 1) / (SEGMENT_SECONDS * 1000));
        String type = "application/vnd.apple.mpegurl";
        if ("master.m3u8".equals(parts[4])) {
            String resolution = Integer.parseInt(parts[3]) >= 20 ? "1280x720" : "640x360";
            return StandInServer.Response.bytes(type, ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=" + resolution + "\nindex.m3u8\n").getBytes(StandardCharsets.UTF_8));
        }
        if ("index.m3u8".equals(parts[4])) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
            for (int i = 0; i < segments; i++) {
                long length = Math.min(SEGMENT_SECONDS * 1000L, durationMs - i * SEGMENT_SECONDS * 1000L);
                playlist.append("#EXTINF:").append(length / 1000.0).append(",\nseg").append(i).append(".ts\n");
            }
            playlist.append("#EXT-X-ENDLIST\n");
            return StandInServer.Response.bytes(type, playlist.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (parts[4].matches("seg\\d+\\.ts") && Integer.parseInt(parts[4].replaceAll("\\D", "")) < segments) {
            // Each segment is 16 MPEG-TS packets of 188 bytes that hold only the 0x47 sync byte,
            // so it carries no audio or video. A real HLS host's segments hold the encoded media.
            byte[] packets = new byte[188 * 16];
            Arrays.fill(packets, (byte) 0x47);
            return StandInServer.Response.bytes("video/mp2t", packets);
        }
        return StandInServer.Response.status(404, "no media " + request.path);
    }

    /** The CC info of a video: title, duration, cover and the file size of each definition for phones. */
    private StandInServer.Response videoInfo(StandInServer.Request request) throws Exception {
        JsonElement secret = data("accounts.json").get(String.valueOf(request.param("userid")));
        if (secret == null || !signed(request, secret.getAsString())) {
            return StandInServer.Response.json(error("PERMISSION_DENY").toString());
        }
        String id = String.valueOf(request.param("videoid"));
        JsonObject info = data("videos.json").getAsJsonObject(id);
        if (info == null) {
            return StandInServer.Response.json(error("INVALID_REQUEST").toString());
        }
        JsonArray definitions = new JsonArray();
        for (Map.Entry<String, JsonElement> size : info.getAsJsonObject("sizes").entrySet()) {
            JsonObject definition = new JsonObject();
            definition.addProperty("definitionlevel", Integer.parseInt(size.getKey()));
            definition.addProperty("terminaltype", 10);
            definition.addProperty("definitiondesc", Integer.parseInt(size.getKey()) >= 20 ? "高清" : "标清");
            definition.addProperty("filesize", size.getValue().getAsLong());
            definitions.add(definition);
        }
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("title", info.get("title").getAsString());
        video.addProperty("duration", info.get("durationMs").getAsLong());
        video.addProperty("image", info.get("image").getAsString());
        video.add("definition", definitions);
        JsonObject result = new JsonObject();
        result.add("video", video);
        return StandInServer.Response.json(result.toString());
    }

    private JsonObject replay(StandInServer.Request request) throws Exception {
        return data("replays.json").getAsJsonObject(request.param("roomid") + "_" + request.param("recordid"));
    }

    /** Replay login: the replay's VOD video id, signed with the account id and no secret. */
    private StandInServer.Response replayLogin(StandInServer.Request request) throws Exception {
        JsonObject result = new JsonObject();
        JsonObject replay = replay(request);
        if (!data("accounts.json").has(String.valueOf(request.param("userid"))) || !signed(request, "")) {
            result.addProperty("success", false);
            result.addProperty("msg", "签名错误");
        } else if (replay == null) {
            result.addProperty("success", false);
            result.addProperty("msg", "回放不存在");
        } else {
            JsonObject datas = new JsonObject();
            datas.addProperty("roomId", request.param("roomid"));
            datas.addProperty("recordId", request.param("recordid"));
            datas.addProperty("videoId", replay.get("videoId").getAsString());
            result.addProperty("success", true);
            result.add("datas", datas);
        }
        return StandInServer.Response.json(result.toString());
    }

    /** /api/replay/pages, draws and chats of a room's record. */
    private StandInServer.Response replayData(StandInServer.Request request) throws Exception {
        JsonObject replay = replay(request);
        String kind = request.path.substring("/api/replay/".length());
        if (replay == null || !replay.has(kind)) {
            return StandInServer.Response.status(404, "no replay data " + request.path);
        }
        JsonObject result = new JsonObject();
        result.add(kind, replay.get(kind));
        return StandInServer.Response.json(result.toString());
    }
}
