/*
 * Builds signed query URLs: parameters are sorted by name, URL-encoded and joined, a userid taken
 * from appId is added when absent, and a seconds timestamp is appended. The hash is the uppercase
 * MD5 of that query plus "&salt=" and the secret. md5 is also reused elsewhere, for example as
 * DiskCache file names.
 */
package ixbebex.bokecc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 给请求签名：参数按名称排序拼成查询串，加上时间戳，hash 为查询串连同 salt 的 MD5.
 * 没有 userid 参数时带上账号 id.
 */
public final class UrlSigner {
    private final String appId;
    private final String appSecret;

    public UrlSigner(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String sign(String url, Map<String, String> params) {
        // The TreeMap copy leaves the caller's map unchanged and orders keys by String order; e.g.
        // {videoid=abc} with appId "u" becomes userid=u&videoid=abc, since "userid" sorts before
        // "videoid".
        Map<String, String> sorted = new TreeMap<>(params);
        if (!sorted.containsKey("userid")) {
            sorted.put("userid", appId);
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        // Unix time in seconds; two calls in different seconds give different URLs for the same
        // parameters.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String signed = query + "&time=" + time;
        // The salt and secret go into the hash only and never appear in the returned URL; e.g. the
        // hash covers "userid=u&videoid=abc&time=T&salt=<secret>".
        return url + "?" + signed + "&hash=" + md5(signed + "&salt=" + appSecret);
    }

    private static String encode(String value) {
        try {
            // A null value is encoded as an empty string, giving "name=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two uppercase hex digits per byte, giving a 32-character string for the 16-byte
                // digest.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
