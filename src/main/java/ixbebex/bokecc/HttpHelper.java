/*
 * Performs a blocking GET on the given OkHttpClient and returns the whole response body as a
 * string, throwing IOException with the status code and URL for non-2xx responses. It must be
 * called off the main thread.
 */
package ixbebex.bokecc;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步 GET，返回响应正文；非 2xx 视为网络异常.
 */
public final class HttpHelper {

    public static String get(OkHttpClient client, String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and its body, on both the error path and after
        // reading.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // Reads the full body into memory.
            return response.body().string();
        }
    }

    private HttpHelper() {
    }
}
