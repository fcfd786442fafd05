// Stand-in for the CC video download hosts: the download API (p.bokecc.com) that names the file of a
// video in a definition, and the media host (union.bokecc.com) that serves it, resumable from a byte
// offset and paced at the link speed in stubs/data/download. The file is an MP4 of the video's
// duration and of the size given for that definition in stubs/data/video.
package com.tellenix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class DownloadEndpoints implements StandInServer.Module {

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("/api/download", this::downloadInfo);
        server.on("/flvs/", this::media);
    }

    private JsonObject data(String name) throws Exception {
        return JsonParser.parseString(server.readData(name)).getAsJsonObject();
    }

    /** The file of a video for the requested definition, or the lowest one the video has. */
    private StandInServer.Response downloadInfo(StandInServer.Request request) throws Exception {
        JsonObject result = new JsonObject();
        JsonElement secret = data("video/accounts.json").get(String.valueOf(request.param("userid")));
        if (secret == null || !VideoEndpoints.signed(request, secret.getAsString())) {
            result.addProperty("error", "PERMISSION_DENY");
            return StandInServer.Response.json(result.toString());
        }
        String id = String.valueOf(request.param("videoid"));
        JsonObject info = data("video/videos.json").getAsJsonObject(id);
        if (info == null) {
            result.addProperty("error", "INVALID_REQUEST");
            return StandInServer.Response.json(result.toString());
        }
        JsonObject sizes = info.getAsJsonObject("sizes");
        String definition = String.valueOf(request.param("definition"));
        if (!sizes.has(definition)) {
            definition = null;
            for (String level : sizes.keySet()) {
                if (definition == null || Integer.parseInt(level) < Integer.parseInt(definition)) {
                    definition = level;
                }
            }
        }
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("title", info.get("title").getAsString());
        video.addProperty("definition", Integer.parseInt(definition));
        video.addProperty("filesize", sizes.get(definition).getAsLong());
        video.addProperty("downloadurl", mediaUrl(data("download/cdn.json"), id, definition));
        result.add("video", video);
        return StandInServer.Response.json(result.toString());
    }

    static String mediaUrl(JsonObject cdn, String id, String definition) {
        return cdn.get("mediaHost").getAsString() + "/flvs/" + id + "/" + definition + ".mp4";
    }

    /** /flvs/<video>/<definition>.mp4, from the byte a "Range: bytes=N-" header asks for. */
    private StandInServer.Response media(StandInServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        JsonObject info = parts.length == 4 ? data("video/videos.json").getAsJsonObject(parts[2]) : null;
        String definition = parts.length == 4 ? parts[3].replace(".mp4", "") : "";
        if (info == null || !info.getAsJsonObject("sizes").has(definition)) {
            return StandInServer.Response.status(404, "no media " + request.path);
        }
        byte[] file = mp4(info.get("durationMs").getAsLong(), info.getAsJsonObject("sizes").get(definition).getAsInt());
        int bytesPerSecond = data("download/cdn.json").get("bytesPerSecond").getAsInt();
        String range = request.header("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            if (from >= file.length) {
                return StandInServer.Response.status(416, "range past the end");
            }
            return StandInServer.Response.bytes(206, "video/mp4", Arrays.copyOfRange(file, from, file.length)).paced(bytesPerSecond);
        }
        return StandInServer.Response.bytes(200, "video/mp4", file).paced(bytesPerSecond);
    }

    /** ftyp, moov with mvhd (timescale 1000) and a 1280x720 track header, then media data up to size bytes. */
    private static byte[] mp4(long durationMs, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeInt(8 + 108 + 100);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.write(new byte[12]);
        out.writeInt(1000);
        out.writeInt((int) durationMs);
        out.write(new byte[108 - 28]);
        // The track holds only a tkhd box and no mdia box, and the media data is a repeating byte
        // pattern rather than encoded frames. The file therefore parses as MP4 boxes but, unlike a
        // real video file, has no samples a player can decode.
        out.writeInt(100);
        out.writeBytes("trak");
        out.writeInt(92);
        out.writeBytes("tkhd");
        out.write(new byte[76]);
        out.writeInt(1280 << 16);
        out.writeInt(720 << 16);
        int media = size - bytes.size();
        out.writeInt(media);
        out.writeBytes("mdat");
        byte[] file = Arrays.copyOf(bytes.toByteArray(), size);
        for (int i = bytes.size(); i < size; i++) {
            file[i] = (byte) (i % 251);
        }
        return file;
    }
}
