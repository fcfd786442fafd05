// Stand-in for the Bokecc (CC video) SDK's HttpUtil (not served here): the CC API's server time and
// its signed GET requests (parameters sorted by name, then the time, hashed with the account's key).
package com.bokecc.sdk.mobile.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtil {

    public enum HttpLogLevel {
        GENERAL, DETAIL
    }

    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;

    private static final String TAG = "HttpUtil";
    private static final String SERVER_TIME_PATH = "://p.bokecc.com/api/time";

    /**
     * @return the CC server's time in seconds, 0 when the server cannot be reached
     */
    public static long getServerTime(boolean https) throws JSONException {
        String body = retrieve((https ? "https" : "http") + SERVER_TIME_PATH);
        return body == null ? 0 : new JSONObject(body).getLong("time");
    }

    /**
     * GET url with the parameters signed by salt at time (seconds).
     *
     * @return the reply, null when the server cannot be reached
     */
    public static String getResult(String url, Map<String, String> params, String salt, long time) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        query.append("&time=").append(time);
        return retrieve(url + "?" + query + "&hash=" + md5(query + "&salt=" + salt));
    }

    static String retrieve(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                String body = out.toString("UTF-8");
                if (LOG_LEVEL == HttpLogLevel.DETAIL) {
                    Log.d(TAG, url + " -> " + body);
                }
                return body;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.w(TAG, url + " failed: " + e);
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
