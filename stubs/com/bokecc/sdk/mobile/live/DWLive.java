// Stand-in for the Bokecc (CC) live SDK's DWLive (not served here): logs the viewer into a room on
// the live host (view.csslcloud.net, answered by the stand-in server), then tells the room's
// listener the live status, the lines, the viewer count, the chat history and the room's broadcast,
// plays the chosen line through DWLivePlayer, and sends public chat to the room, where it comes back
// to the listener as a received message. Listeners are called on the SDK's own thread.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DWLive {

    public enum PlayStatus {
        PLAYING, PREPARING
    }

    public enum PlayMode {
        VIDEO, SOUND
    }

    private static final String LIVE_HOST = "https://view.csslcloud.net/api/live/";
    private static DWLive instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DWLive");
        thread.setDaemon(true);
        return thread;
    });
    private final OkHttpClient client = new OkHttpClient();

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private Viewer viewer;
    private RoomInfo roomInfo;
    private JSONObject room;
    private DWLiveListener listener;
    private DWLivePlayer player;
    private Surface surface;
    private int source;
    private PlayMode playMode = PlayMode.VIDEO;

    public static synchronized DWLive getInstance() {
        if (instance == null) {
            instance = new DWLive();
        }
        return instance;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener loginListener, LoginInfo loginInfo) {
        this.loginListener = loginListener;
        this.loginInfo = loginInfo;
    }

    public void startLogin() {
        final DWLiveLoginListener loginListener = this.loginListener;
        final LoginInfo info = loginInfo;
        worker.execute(() -> {
            try {
                JSONObject answer = get("login", HttpUrl.get(LIVE_HOST + "login").newBuilder()
                        .addQueryParameter("userid", info.getUserId())
                        .addQueryParameter("roomid", info.getRoomId())
                        .addQueryParameter("viewername", info.getViewerName())
                        .addQueryParameter("viewertoken", info.getViewerToken()));
                if (!answer.optBoolean("success")) {
                    loginListener.onException(new DWLiveException(answer.optString("msg")));
                    return;
                }
                JSONObject datas = answer.getJSONObject("datas");
                Viewer loggedIn = new Viewer(datas.getJSONObject("viewer").getString("id"), datas.getJSONObject("viewer").getString("name"));
                // 同一观众在别处进入直播间，先前的直播间被踢出
                if (listener != null && viewer != null && viewer.getId().equals(loggedIn.getId())) {
                    listener.onKickOut(1);
                    listener = null;
                }
                viewer = loggedIn;
                room = datas.getJSONObject("room");
                roomInfo = new RoomInfo(room.getString("name"));
                source = 0;
                loginListener.onLogin(new TemplateInfo(), viewer, roomInfo, new PublishInfo());
            } catch (IOException | JSONException e) {
                loginListener.onException(new DWLiveException("登录失败：" + e.getMessage(), e));
            }
        });
    }

    private JSONObject get(String what, HttpUrl.Builder url) throws IOException, JSONException {
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(what + ": HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }

    /**
     * The context and the doc view are ignored in this stub, so no document is ever drawn, unlike
     * the SDK, which shows the room's documents in the DocView.
     */
    public void setDWLivePlayParams(final DWLiveListener listener, Context context, DocView docView, DWLivePlayer player) {
        this.listener = listener;
        this.player = player;
        final JSONObject room = this.room;
        worker.execute(() -> {
            try {
                boolean live = room.getBoolean("live");
                listener.onLiveStatus(live ? PlayStatus.PLAYING : PlayStatus.PREPARING);
                if (!live) {
                    return;
                }
                List<QualityInfo> qualities = new ArrayList<>();
                JSONArray array = room.getJSONArray("qualities");
                for (int i = 0; i < array.length(); i++) {
                    qualities.add(new QualityInfo(array.getJSONObject(i).getInt("quality"), array.getJSONObject(i).getString("desc")));
                }
                listener.onInitFinished(room.getJSONArray("lines").length(), qualities);
                listener.onUserCountMessage(room.getInt("online"));
                ArrayList<ChatMessage> history = new ArrayList<>();
                array = room.getJSONArray("history");
                for (int i = 0; i < array.length(); i++) {
                    history.add(new ChatMessage(array.getJSONObject(i)));
                }
                listener.onHistoryChatMessage(history);
                if (!room.isNull("broadcast")) {
                    listener.onBroadcastMsg(room.getString("broadcast"));
                }
            } catch (JSONException e) {
                listener.onException(new DWLiveException("直播间信息有误", e));
            }
        });
    }

    /** Plays the current line on the surface (sound only in SOUND mode); a room not yet live plays nothing. */
    public void start(Surface surface) {
        this.surface = surface;
        if (player == null || room == null || !room.optBoolean("live")) {
            return;
        }
        final DWLiveListener listener = this.listener;
        player.setSurface(playMode == PlayMode.VIDEO ? surface : null);
        player.play(room.optJSONArray("lines").optString(source), () -> {
            if (listener != null) {
                listener.onStreamEnd(true);
            }
        });
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void setDefaultPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public void changePlaySource(int source) {
        this.source = source;
        if (surface != null) {
            start(surface);
        }
    }

    public Viewer getViewer() {
        return viewer;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public String getAnnouncement() {
        return room == null || room.isNull("announcement") ? null : room.optString("announcement");
    }

    public void sendPublicChatMsg(final String msg) {
        final DWLiveListener listener = this.listener;
        final Viewer viewer = this.viewer;
        final String roomId = loginInfo.getRoomId();
        worker.execute(() -> {
            try {
                JSONObject sent = get("chat", HttpUrl.get(LIVE_HOST + "chat").newBuilder()
                        .addQueryParameter("roomid", roomId)
                        .addQueryParameter("viewerid", viewer.getId())
                        .addQueryParameter("viewername", viewer.getName())
                        .addQueryParameter("msg", msg)
                        .addQueryParameter("time", new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date())));
                if (listener != null) {
                    listener.onPublicChatMessage(new ChatMessage(sent));
                }
            } catch (IOException | JSONException e) {
                if (listener != null) {
                    listener.onException(new DWLiveException("发送失败：" + e.getMessage(), e));
                }
            }
        });
    }

    public void onDestroy() {
        listener = null;
        player = null;
        surface = null;
    }
}
