// Stand-in for the Bokecc (CC video) SDK's Downloader (not served here): downloads one video of a CC
// account to a file. It asks the CC API for the file of the chosen definition, then fetches it on
// its own thread, resuming from the bytes already on disk, and reports progress and status changes
// to its DownloadListener.
package com.bokecc.sdk.mobile.download;

import android.os.Environment;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Downloader {
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private static final String DOWNLOAD_API = "https://p.bokecc.com/api/download";
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final File file;
    private final String videoId;
    private final String userId;
    private final String apiKey;
    private volatile DownloadListener listener;
    private volatile int status = WAIT;
    /** Raised by every start, resume, pause, cancel and reset; a transfer stops once it no longer owns the current value. */
    private volatile int generation;
    private int timeOut = 10000;
    private int reconnectLimit;
    private int definition;

    public Downloader(String videoId, String userId, String apiKey) {
        this(new File(Environment.getExternalStorageDirectory(), "CCDownload/" + videoId + ".mp4"), videoId, userId, apiKey);
    }

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
        this.userId = userId;
        this.apiKey = apiKey;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setReconnectLimit(int reconnectLimit) {
        this.reconnectLimit = reconnectLimit;
    }

    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public int getStatus() {
        return status;
    }

    /** Downloads from the first byte. */
    public void start() {
        launch(false);
    }

    /** Goes on from the bytes already on disk. */
    public void resume() {
        launch(true);
    }

    public synchronized void pause() {
        if (status == WAIT || status == DOWNLOAD) {
            generation++;
            setStatus(PAUSE);
        }
    }

    public synchronized void cancel() {
        generation++;
        status = WAIT;
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.handleCancel(videoId);
        }
    }

    public synchronized void reset() {
        generation++;
        status = WAIT;
    }

    private synchronized void launch(final boolean append) {
        final int owner = ++generation;
        setStatus(DOWNLOAD);
        new Thread("Downloader-" + videoId) {
            @Override
            public void run() {
                transfer(owner, append);
            }
        }.start();
    }

    private void setStatus(int status) {
        this.status = status;
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.handleStatus(videoId, status);
        }
    }

    private void transfer(int owner, boolean append) {
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(owner, append || attempt > 0);
                return;
            } catch (DreamwinException e) {
                fail(owner, e);
                return;
            } catch (IOException e) {
                if (attempt >= reconnectLimit || owner != generation) {
                    fail(owner, new DreamwinException(ErrorCode.NETWORK_ERROR, String.valueOf(e)));
                    return;
                }
            }
        }
    }

    private void fetch(int owner, boolean append) throws IOException, DreamwinException {
        Map<String, String> params = new HashMap<>();
        params.put("videoid", videoId);
        params.put("userid", userId);
        params.put("definition", String.valueOf(definition));
        String reply = HttpUtil.getResult(DOWNLOAD_API, params, apiKey, System.currentTimeMillis() / 1000);
        if (reply == null) {
            throw new IOException("no reply from " + DOWNLOAD_API);
        }
        String url;
        long total;
        try {
            JSONObject json = new JSONObject(reply);
            if (json.has("error")) {
                throw new DreamwinException(ErrorCode.INVALID_REQUEST, json.getString("error"));
            }
            JSONObject video = json.getJSONObject("video");
            url = video.getString("downloadurl");
            total = video.getLong("filesize");
        } catch (JSONException e) {
            throw new DreamwinException(ErrorCode.PROCESS_FAIL, String.valueOf(e));
        }

        long done = append && file.isFile() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        if (done > 0) {
            connection.setRequestProperty("Range", "bytes=" + done + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " " + url);
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = open(owner, done > 0)) {
                if (out == null) {
                    return;
                }
                byte[] buffer = new byte[8192];
                long reported = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (owner != generation) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (System.currentTimeMillis() - reported >= PROGRESS_INTERVAL_MS) {
                        reported = System.currentTimeMillis();
                        progress(done, total);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        if (owner != generation) {
            return;
        }
        if (done < total) {
            throw new IOException("transfer ended at " + done + " of " + total);
        }
        progress(done, total);
        setStatus(FINISH);
    }

    /** Opens the file unless a pause or cancel came first: a cancel's deletion never sees it made again. */
    private synchronized OutputStream open(int owner, boolean append) throws IOException {
        return owner == generation ? new FileOutputStream(file, append) : null;
    }

    private void progress(long done, long total) {
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.handleProcess(done, total, videoId);
        }
    }

    private void fail(int owner, DreamwinException e) {
        if (owner != generation) {
            return;
        }
        status = PAUSE;
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.handleException(e, status);
        }
    }
}
