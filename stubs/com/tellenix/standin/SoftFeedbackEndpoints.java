// Stand-in for the app backend's software feedback (www.topicapp.example/webq/softfeedback.do): reads
// the multipart form, checks it (some content, a well-formed e-mail if one is given, screenshots that
// are PNG or JPEG images) and keeps each accepted submission in memory.
package com.tellenix.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SoftFeedbackEndpoints implements StandInServer.Module {

    /** One accepted submission: its text fields and the size of each screenshot. */
    public static final class Feedback {
        public final Map<String, String> fields;
        public final List<Integer> pictureSizes;

        Feedback(Map<String, String> fields, List<Integer> pictureSizes) {
            this.fields = fields;
            this.pictureSizes = pictureSizes;
        }
    }

    private static final List<Feedback> RECEIVED = Collections.synchronizedList(new ArrayList<Feedback>());

    public static List<Feedback> received() {
        return RECEIVED;
    }

    @Override
    public void register(StandInServer server) {
        server.on("/webq/softfeedback.do", this::feedback);
    }

    private StandInServer.Response feedback(StandInServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        List<Integer> pictures = new ArrayList<>();
        JsonObject result = new JsonObject();
        for (byte[][] part : parts(request)) {
            String headers = new String(part[0], StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                if (!isImage(part[1])) {
                    result.addProperty("code", 3);
                    result.addProperty("msg", "截图不是图片");
                    return StandInServer.Response.json(result.toString());
                }
                pictures.add(part[1].length);
            } else {
                fields.put(name, new String(part[1], StandardCharsets.UTF_8));
            }
        }
        String content = fields.get("content");
        String email = fields.get("email");
        if (content == null || content.trim().isEmpty()) {
            result.addProperty("code", 1);
            result.addProperty("msg", "反馈内容为空");
        } else if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            result.addProperty("code", 2);
            result.addProperty("msg", "邮箱格式不正确");
        } else {
            RECEIVED.add(new Feedback(fields, pictures));
            result.addProperty("code", 0);
            result.addProperty("id", RECEIVED.size());
        }
        return StandInServer.Response.json(result.toString());
    }

    private static boolean isImage(byte[] data) {
        boolean png = data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
        return png || jpeg;
    }

    /** The parts of a multipart body, each as {headers, content}. */
    private static List<byte[][]> parts(StandInServer.Request request) {
        List<byte[][]> parts = new ArrayList<>();
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("--");
        if (start < 0) {
            return parts;
        }
        String delimiter = text.substring(start, text.indexOf("\r\n", start));
        for (String part : text.split("\r\n" + java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            parts.add(new byte[][]{
                    part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1),
                    part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }
}
