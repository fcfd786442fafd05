/*
 * Builds and wires one playback session. PlayerStateStore is the state machine and receives
 * messages through storeHandler, which PlayerMessenger and CVMediaPlayer send to. The store drives
 * the media player through commandHandler, the view through viewHandler (DocVideoSwitcher) and
 * listeners through the event thread. All handlers except the event thread's run on the main
 * looper. release tears these down in a fixed order and the instance cannot be reused.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

import ixbebex.bokecc.vod.UriListener;
import oblelio.android.cvplayer.entity.CVPlayable;
import okhttp3.OkHttpClient;

/**
 * 播放器：状态机、ExoPlayer、界面与监听者之间的连线.
 * <p>
 * 状态机的命令发往 ExoPlayer 一侧，界面消息发往 DocVideoSwitcher，事件发往监听线程；
 * 三者之外的调用都在主线程.
 */
public class CVPlayer {

    private final Handler storeHandler;
    private final Handler commandHandler;
    private final Handler viewHandler;
    private final EventHandlerThread eventThread;
    private final PlayerEventDispatcher eventDispatcher = new PlayerEventDispatcher();
    private final DocVideoSwitcher switcher = new DocVideoSwitcher();
    private final PlayerStateStore store;
    private final PlayerMessenger messenger;
    private final PlayerContext playerContext;
    private final CVMediaPlayer mediaPlayer;
    /**
     * Set once by release; play is then ignored.
     */
    private boolean released;

    CVPlayer(Context context, String apiKey, String apiSecret, OkHttpClient okHttpClient, DataSource.Factory dataSourceFactory,
             @Nullable PlayInfoStore playInfoStore, @Nullable VideoUriResolver uriResolver, UriListener mediaFileCodec) {
        Context app = context.getApplicationContext();
        Looper main = Looper.getMainLooper();
        eventThread = new EventHandlerThread().setCallback(eventDispatcher);
        viewHandler = new Handler(main, switcher);
        // Holder that lets commandHandler exist before the player it forwards to; the handler
        // reads it only when a message is handled, and it is filled before the constructor
        // returns.
        final CVMediaPlayer[] player = new CVMediaPlayer[1];
        commandHandler = new Handler(main, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return player[0].handleMessage(msg);
            }
        });
        // 状态机的 mainHandler 收界面消息（sendToMain），playerHandler 收播放命令（sendToPlayer）
        store = new PlayerStateStore(app, playInfoStore, uriResolver, viewHandler, commandHandler, eventThread.getHandler());
        // Messages to this handler go to the store's handleMessage on the main thread.
        storeHandler = new Handler(main, store);
        // The player gets storeHandler so its events re-enter the state machine instead of
        // reaching the view directly.
        player[0] = new CVMediaPlayer(context, apiKey, apiSecret, dataSourceFactory, mediaFileCodec, okHttpClient, switcher, storeHandler);
        mediaPlayer = player[0];
        messenger = new PlayerMessenger(storeHandler);
        playerContext = new PlayerContext(switcher, messenger, store);
    }

    public void setPlayerView(AbstractPlayerView playerView) {
        playerContext.attachView(playerView);
    }

    public void setProgressListener(PlayerEventDispatcher.ProgressListener progressListener) {
        eventDispatcher.addProgressListener(progressListener);
    }

    public PlayerEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public PlayerMessenger getMessenger() {
        return messenger;
    }

    /**
     * 换上新的播放列表，从 index 处接着保存的进度播放.
     */
    public void play(List<? extends CVPlayable> playables, int index) {
        if (released) {
            return;
        }
        // The playlist must be set before the state message, since that message selects an item by
        // index in it.
        store.setPlaylist(new VideoPlaylist(playables));
        messenger.sendState(index, false);
    }

    /**
     * 当前播放的视频 id，没有时为 null.
     */
    @Nullable
    public String getCurrentVideoId() {
        VideoPlaylist playlist = store.getPlaylist();
        VideoItem item = playlist == null ? null : playlist.getCurrentItem();
        return item == null ? null : item.getVideoId();
    }

    /**
     * 保存进度后释放，之后不能再播放.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        // Pending messages are dropped first so no queued command or view update reaches
        // components that are being released.
        storeHandler.removeCallbacksAndMessages(null);
        commandHandler.removeCallbacksAndMessages(null);
        viewHandler.removeCallbacksAndMessages(null);
        store.reset();
        mediaPlayer.release();
        switcher.detachView();
        // The event thread is released last, after nothing can post to it any more.
        eventThread.release();
    }
}
