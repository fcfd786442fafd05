/*
 * Wraps one ExoPlayer instance so that it is driven by Handler messages and reports back through
 * Handler messages. Commands arrive through handleMessage as PlayerCommand codes and become player
 * calls. Player and analytics callbacks are turned into PlayerEvent messages sent to eventHandler.
 * While playing, progressUpdater polls position on the main looper, and for items that are not VOD
 * it also moves the document view and chat messages along. LOAD_MEDIA sets currentItem, so it must
 * come before SETUP_OUTPUT, and releasing ends all use of the player.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import oblelio.android.cvplayer.util.Logger;
import ixbebex.bokecc.BokeccIOException;
import ixbebex.bokecc.liverecord.BokeccDocView;
import ixbebex.bokecc.liverecord.BokeccDocViewRender;
import ixbebex.bokecc.liverecord.ChatMessage;
import ixbebex.bokecc.liverecord.ChatMessageLoader;
import ixbebex.bokecc.liverecord.CssLcloudReplayInfoSource;
import ixbebex.bokecc.liverecord.ReplayDataSource;
import ixbebex.bokecc.vod.BokeccVodDataSource;
import ixbebex.bokecc.vod.HttpPlayUrlSource;
import ixbebex.bokecc.vod.UriListener;
import ixbebex.bokecc.vod.UriTrackingDataSource;

class CVMediaPlayer implements Handler.Callback {
    private final static String LOG_TAG = "CVMediaPlayer";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Handler eventHandler;
    private final DataSource.Factory dataSourceFactory;
    private final MediaSourceSelector mediaSourceSelector;
    private final SimpleExoPlayer exoPlayer;

    private final HttpPlayUrlSource vodCache;
    private final CssLcloudReplayInfoSource liveRecordDownloader;
    private final BokeccDocViewRender liveRecordDocument;
    private final ChatMessageLoader liveRecordStore;

    /**
     * Written only by prepareMedia and read by the error listener, progressUpdater and
     * setupVideoOutput; volatile so a reader on another thread sees the latest loaded item.
     */
    private volatile VideoItem currentItem;

    private final DocVideoSwitcher playerViewHolder;
    private final String apiKey;
    private final String apiSecret;

    /**
     * Passed to liveRecordStore.dispatchUntil on every progress tick of a non-VOD item; the
     * messages it receives are shown as danmus on whatever player view the holder holds at that
     * moment.
     */
    private final ChatMessageLoader.Callback messageListener = new ChatMessageLoader.Callback() {
        @Override
        public void onMessagesReady(List<ChatMessage> messages) {
            playerViewHolder.getPlayerView().showDanmus(messages);
        }
    };

    /**
     * Builds three data source chains for the selector: online VOD resolves through vodCache,
     * local VOD through a URI-tracking wrapper that reports to uriListener, and online record
     * through a replay factory. The replay factory shares vodCache and also feeds
     * liveRecordDocument and liveRecordStore, which progressUpdater later reads. Both caches live
     * in their own folders under the external cache dir.
     */
    public CVMediaPlayer(Context context, String apiKey, String apiSecret, DataSource.Factory dataSourceFactory, UriListener uriListener, OkHttpClient okHttpClient, DocVideoSwitcher playerViewHolder, Handler eventHandler) {
        this.context = context;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.playerViewHolder = playerViewHolder;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.vodCache = new HttpPlayUrlSource(apiKey, apiSecret, okHttpClient, new File(context.getExternalCacheDir(), "bokecc_vod"));
        this.liveRecordDocument = new BokeccDocViewRender(apiKey);
        this.liveRecordStore = new ChatMessageLoader(apiKey);
        this.liveRecordDownloader = new CssLcloudReplayInfoSource(apiKey, okHttpClient, new File(context.getExternalCacheDir(), "bokecc_live_record"));

        BokeccVodDataSource.Factory onlineVodDataSource = new BokeccVodDataSource.Factory(vodCache, this.dataSourceFactory);
        UriTrackingDataSource.Factory localVodDataSource = new UriTrackingDataSource.Factory(dataSourceFactory, uriListener);


        ReplayDataSource.Factory onlineRecordDataSource = new ReplayDataSource.Factory(liveRecordDownloader, vodCache, this.dataSourceFactory, liveRecordDocument, liveRecordStore);
        this.mediaSourceSelector = new MediaSourceSelector(onlineVodDataSource, localVodDataSource, onlineRecordDataSource);


        // Buffer sizes in ms: keep at least 180000 and at most 300000 buffered, and start playback
        // once 2500 is buffered, or 5000 after a rebuffer; all fit in int.
        int min = (int) TimeUnit.MINUTES.toMillis(3);
        int max = (int) TimeUnit.MINUTES.toMillis(5);
        int bufferForPlayback = (int) TimeUnit.MILLISECONDS.toMillis(2500);
        int bufferForPlaybackAfterRebuffer = (int) TimeUnit.MILLISECONDS.toMillis(5000);
        LoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(min, max, bufferForPlayback, bufferForPlaybackAfterRebuffer).createDefaultLoadControl();
        this.exoPlayer = ExoPlayerFactory.newSimpleInstance(
                context,
                new DefaultRenderersFactory(context)
                , new DefaultTrackSelector()
                , loadControl
        );

        // Starting speed comes from PlayerConfig; the SET_SPEED command can change it later.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(PlayerConfig.getPlayBackSpeed(context)));
        exoPlayer.addListener(new Player.EventListener() {
                                  @Override
                                  public void onTimelineChanged(Timeline timeline, @android.support.annotation.Nullable Object manifest, int reason) {

                                      // The duration goes in obj as a boxed long.
                                      CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.DURATION_CHANGED, CVMediaPlayer.this.exoPlayer.getDuration()).sendToTarget();
                                  }

                                  @Override
                                  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                                      // Every state change emits exactly one of BUFFERING or
                                      // NOT_BUFFERING, so READY, IDLE and ENDED all report
                                      // NOT_BUFFERING, and ENDED also sends ENDED below.
                                      if (playbackState == Player.STATE_BUFFERING) {
                                          CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.BUFFERING).sendToTarget();
                                      } else {
                                          CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.NOT_BUFFERING).sendToTarget();
                                      }

                                      if (playbackState == Player.STATE_ENDED) {
                                          CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.ENDED).sendToTarget();
                                      }

                                      // Removing before posting keeps at most one progressUpdater
                                      // chain alive when READY is reported more than once. Any
                                      // other state clears every pending post on mainHandler,
                                      // which stops the loop until the next READY.
                                      if (playbackState == Player.STATE_READY) {
                                          mainHandler.removeCallbacks(progressUpdater);
                                          mainHandler.postDelayed(progressUpdater, getProgressInterval());
                                      } else {
                                          mainHandler.removeCallbacksAndMessages(null);
                                      }
                                      // Sent on every state change with the flag boxed in obj, so
                                      // listeners see it even when only the state changed.
                                      CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.PLAY_WHEN_READY, playWhenReady).sendToTarget();
                                  }

                                  @Override
                                  public void onPlayerError(ExoPlaybackException error) {
                                      Logger.error(LOG_TAG, error);
                                      // Error codes go in arg1. A BokeccIOException supplies its own
                                      // code, local playback or no current item gives -2, and
                                      // online playback gives -1. Renderer and other errors give
                                      // 0. arg2 is always 0 and obj is the message text, which may
                                      // be null for source errors.
                                      if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                                          IOException sourceException = error.getSourceException();
                                          String msg = sourceException.getMessage();
                                          if (sourceException instanceof BokeccIOException) {
                                              int errorCode = ((BokeccIOException) sourceException).type;
                                              CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.ERROR, errorCode, 0, msg).sendToTarget();
                                          } else if (CVMediaPlayer.this.currentItem == null || CVMediaPlayer.this.currentItem.sourceType.localPlay) {
                                              // 本地播放或没有当前视频
                                              CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.ERROR, -2, 0, msg).sendToTarget();
                                          } else {
                                              // 在线播放
                                              CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.ERROR, -1, 0, msg).sendToTarget();
                                          }
                                      } else if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                                          CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.ERROR, 0, 0, "渲染异常").sendToTarget();
                                      } else {
                                          CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.ERROR, 0, 0, "其他异常").sendToTarget();
                                      }

                                  }
                              }
        );
        exoPlayer.addAnalyticsListener(
                new AnalyticsListener() {

                    @Override
                    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                        // Width goes in arg1 and height in arg2.
                        CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.VIDEO_SIZE_CHANGED, width, height).sendToTarget();
                        Logger.debug("onVideoSizeChanged width:" + width + ",height:" + height);
                    }

                    @Override
                    public void onRenderedFirstFrame(EventTime eventTime, @android.support.annotation.Nullable Surface surface) {
                        CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.FIRST_FRAME).sendToTarget();
                    }
                }
        );

    }

    /**
     * Routes the view's surface or surface holder straight into exoPlayer, and for non-VOD items
     * also binds the view's document view to liveRecordDocument so progress ticks can move it. It
     * reads currentItem, so it needs a prior prepareMedia. It is rerun on SETUP_OUTPUT when the
     * holder has a new player view.
     */
    private void setupVideoOutput() {

        IPlayerView playerView = playerViewHolder.getPlayerView();

        playerView.setVideoOutput(new IPlayerView.VideoOutput() {
            @Override
            public void setSurfaceHolder(@android.support.annotation.Nullable SurfaceHolder surfaceHolder) {
                exoPlayer.setVideoSurfaceHolder(surfaceHolder);
            }

            @Override
            public void setSurface(@android.support.annotation.Nullable Surface surface) {
                exoPlayer.setVideoSurface(surface);
            }
        });

        if (!currentItem.sourceType.vod) {
            playerView.setDocOutput(new IPlayerView.DocOutput() {
                @Override
                public void setDocView(BokeccDocView docView) {
                    liveRecordDocument.bindDocView(docView);
                }
            });
        }
    }


    /**
     * The tick gets shorter as speed rises so updates track media time: 1000 / 2.0 gives 500 ms,
     * and 1000 / 0.5 gives 2000 ms.
     */
    private int getProgressInterval() {
        PlaybackParameters playbackParameters = this.exoPlayer.getPlaybackParameters();
        return (int) (1000 / playbackParameters.speed);
    }

    /**
     * Reschedules itself only while playWhenReady is set, the state is READY, and both position
     * and duration are positive; otherwise the chain ends and is restarted by the next READY
     * change. For example, at position 65400 ms a non-VOD item moves the document to second 65 and
     * dispatches chat up to second 65. The buffered percentage is sent in arg1.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long progress = CVMediaPlayer.this.exoPlayer.getCurrentPosition();
            long duration = CVMediaPlayer.this.exoPlayer.getDuration();
            if (exoPlayer.getPlayWhenReady() &&
                    exoPlayer.getPlaybackState() == Player.STATE_READY && progress > 0 && duration > 0) {
                mainHandler.postDelayed(this, getProgressInterval());
                CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.PROGRESS, progress).sendToTarget();

                if (!currentItem.sourceType.vod) {
                    long seconds = progress / 1000;
                    liveRecordDocument.seekTo(seconds);
                    liveRecordStore.dispatchUntil(seconds, messageListener);
                }
                CVMediaPlayer.this.eventHandler.obtainMessage(PlayerEvent.BUFFERED_PERCENT, CVMediaPlayer.this.exoPlayer.getBufferedPercentage(), 0).sendToTarget();
            }

        }
    };

    /**
     * currentItem is set first because setupVideoOutput, the error listener and progressUpdater
     * all read it. The saved position is applied only if positive, so 0 starts from the beginning.
     * Playback is requested before the output is attached, and the player starts once it has a
     * surface and enough buffer.
     */
    private void prepareMedia(VideoItem videoItem) {
        currentItem = videoItem;

        MediaSource mediaSource = mediaSourceSelector.createMediaSource(videoItem);
        exoPlayer.prepare(mediaSource);
        if (videoItem.getCurrentPosition() > 0) {
            exoPlayer.seekTo(videoItem.getCurrentPosition());
        }
        exoPlayer.setPlayWhenReady(true);
        setupVideoOutput();
    }


    /**
     * Clears the progress loop before stopping, so no tick reads a stopped player.
     */
    public void stop() {
        mainHandler.removeCallbacksAndMessages(null);
        exoPlayer.stop();
    }

    /**
     * After this the exoPlayer instance cannot be reused, so a later LOAD_MEDIA needs a new
     * CVMediaPlayer.
     */
    public void release() {
        this.stop();
        exoPlayer.release();
        Logger.info(LOG_TAG, "player destroy");
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case PlayerCommand.SETUP_OUTPUT:
                setupVideoOutput();
                break;
            case PlayerCommand.LOAD_MEDIA:
                prepareMedia((VideoItem) msg.obj);
                break;
            case PlayerCommand.PLAY:
                exoPlayer.setPlayWhenReady(true);
                break;
            case PlayerCommand.PAUSE:
                exoPlayer.setPlayWhenReady(false);
                break;
            case PlayerCommand.STOP:
                // Unlike stop(), this leaves mainHandler alone; the progress loop ends when the
                // resulting non-READY state change clears it.
                exoPlayer.stop();
                break;
            case PlayerCommand.SEEK:
                exoPlayer.seekTo((long) msg.obj);
                break;

            case PlayerCommand.CANCEL_PROGRESS:
                mainHandler.removeCallbacksAndMessages(null);
                break;

            case PlayerCommand.SET_SPEED:
                // The new speed also changes the progress interval from the next reschedule on.
                PlaybackParameters playbackParameters = new PlaybackParameters((float) msg.obj);
                exoPlayer.setPlaybackParameters(playbackParameters);
                break;

            case PlayerCommand.RELEASE:
                release();
                break;
        }

        return true;
    }


    /**
     * Codes in msg.what that handleMessage acts on; the RESERVED codes have no case there and are
     * ignored.
     */
    public interface PlayerCommand {
        // 加载媒体
        int LOAD_MEDIA = 1000;
        // 播放
        int PLAY = 1001;
        // 暂停
        int PAUSE = 1002;
        // 停止
        int STOP = 1003;
        // seek
        int SEEK = 1004;
        // 重新设置视频输出
        int SETUP_OUTPUT = 1005;
        // 取消UI刷新
        int CANCEL_PROGRESS = 1006;

        int SET_SPEED = 1007;

        int RESERVED_1008 = 1008;
        int RESERVED_1009 = 1009;
        int RELEASE = 1010;
        int RESERVED_1011 = 1011;


    }

    /**
     * Codes in msg.what sent to eventHandler. DURATION_CHANGED and PROGRESS carry a Long in obj,
     * PLAY_WHEN_READY a Boolean, VIDEO_SIZE_CHANGED its size in arg1 and arg2, BUFFERED_PERCENT
     * its value in arg1, and ERROR a code in arg1 and text in obj.
     */
    public interface PlayerEvent {
        // 播放错误
        int ERROR = 100;
        // 媒体播放时长改变
        int DURATION_CHANGED = 101;
        // 播放器状态改变
        int STATE_CHANGED = 102;
        // 播放结束
        int ENDED = 103;
        // 播放进度更新
        int PROGRESS = 104;
        // 视频尺寸改变
        int VIDEO_SIZE_CHANGED = 105;
        // 开始缓冲
        int BUFFERING = 106;
        // 缓冲进度更新
        int BUFFERED_PERCENT = 107;
        // 不在缓冲
        int NOT_BUFFERING = 108;
        // 第一帧
        int FIRST_FRAME = 109;
        // playWhenReady 状态
        int PLAY_WHEN_READY = 110;
    }

}
