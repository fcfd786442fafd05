/*
 * Routes control messages and player events through callbacks registered by what code. Each
 * callback updates the playlist's current VideoItem and then forwards numbered messages to the
 * player, main and background handlers. applyPlayInfo is the load path: it saves the outgoing
 * item, switches the index, restores stored progress, picks a source type and URI, and announces
 * the item. Progress goes through PlayInfoStore when the playlist or the item changes, and on
 * reset. setPlaylist must run before any message reaches applyPlayInfo.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import java.text.MessageFormat;

import oblelio.android.cvplayer.CVMediaPlayer.PlayerCommand;
import oblelio.android.cvplayer.CVMediaPlayer.PlayerEvent;
import oblelio.android.cvplayer.PlayerEventDispatcher.EventCodes;
import oblelio.android.cvplayer.PlayerMessenger.MessageType;
import oblelio.android.cvplayer.entity.PlaybackProgress;
import oblelio.android.cvplayer.util.DensityUtil;
import oblelio.android.cvplayer.util.Logger;
import oblelio.android.cvplayer.util.NetworkUtils;
import ixbebex.bokecc.liverecord.ReplayDataSource;
import ixbebex.bokecc.vod.BokeccVodDataSource;

final class PlayerStateStore extends StateMachine {


    public static final String TAG = "PlayerStateStore";
    private final Context context;
    /**
     * May be null; in that case no progress is ever loaded or saved.
     */
    private final PlayInfoStore playInfoStore;
    /**
     * May be null; in that case every id without an underscore resolves to an online VOD source.
     */
    private final VideoUriResolver uriResolver;
    /**
     * Stays null until setPlaylist is called; getCurrentPlayInfo treats null as having no current
     * item.
     */
    private volatile VideoPlaylist playlist;
    /**
     * These three handlers are the targets of sendToPlayer, sendToMain and sendToBackground, in
     * that order.
     */
    private final Handler playerHandler;
    private final Handler mainHandler;
    private final Handler backgroundHandler;


    /**
     * Callbacks read their payload from the fields the sender set: arg1 carries indexes and error
     * codes, and obj carries flags, positions, durations and messages.
     */
    PlayerStateStore(Context context,
                     PlayInfoStore playInfoStore,
                     VideoUriResolver uriResolver,
                     Handler mainHandler,
                     Handler playerHandler,
                     Handler backgroundHandler
    ) {
        this.context = context;
        this.playInfoStore = playInfoStore;
        this.uriResolver = uriResolver;
        this.mainHandler = mainHandler;
        this.playerHandler = playerHandler;
        this.backgroundHandler = backgroundHandler;


        // MSG_SET_STATE carries the target index in arg1 and the reset flag in obj; the cast throws
        // if obj is not a Boolean.
        addCallback(MessageType.MSG_SET_STATE, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                applyPlayInfo(msg, msg.arg1, (boolean) msg.obj);
                return true;
            }
        });
        // MSG_SET_PLAY_WHEN_READY reapplies the current index, so a playlist must already be set or
        // this throws a NullPointerException.
        addCallback(MessageType.MSG_SET_PLAY_WHEN_READY, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                applyPlayInfo(msg, playlist.getCurrentIndex(), (boolean) msg.obj);
                return true;
            }
        });
        addCallback(MessageType.MSG_PAUSE, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.PAUSE, msg);
                return true;
            }
        });

        addCallback(MessageType.MSG_START, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.PLAY, msg);
                sendToBackground(EventCodes.PLAY_STARTED, msg);
                return true;
            }
        });

        // Everything queued on playerHandler is cleared before forwarding, so nothing queued there
        // earlier runs after this command.
        addCallback(MessageType.MSG_SEEK, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                playerHandler.removeCallbacksAndMessages(null);
                sendToPlayer(PlayerCommand.SEEK, msg);
                return true;
            }
        });

        addCallback(MessageType.MSG_SET_SPEED, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.SET_SPEED, msg);
                return true;
            }
        });
        addCallback(MessageType.MSG_STOP, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.SETUP_OUTPUT, msg);
                return true;
            }
        });
        // Pending player messages are dropped first here as well, so only CANCEL_PROGRESS and
        // messages queued after it reach the player.
        addCallback(MessageType.MSG_RESET, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                playerHandler.removeCallbacksAndMessages(null);
                sendToPlayer(PlayerCommand.CANCEL_PROGRESS, msg);
                return true;
            }
        });

        // MSG_SET_DEFINITION reloads the current item without resetting its position; nothing
        // happens when no item is current.
        addCallback(MessageType.MSG_SET_DEFINITION, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                VideoItem playInfo = getCurrentPlayInfo();
                if (playInfo != null) {
                    applyPlayInfo(msg, playInfo.index, false);
                }
                return true;
            }
        });

        addCallback(MessageType.MSG_SET_VOLUME, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.RESERVED_1009, msg);
                return false;
            }
        });

        addCallback(MessageType.MSG_SET_SURFACE, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.RESERVED_1011, msg);
                return true;
            }
        });

        // obj must be a Boolean: true forwards as PLAY, as MSG_START does, and false as PAUSE, as
        // MSG_PAUSE does.
        addCallback(MessageType.MSG_SET_LOOPING, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if ((Boolean) msg.obj) {
                    sendToPlayer(PlayerCommand.PLAY, msg);
                } else {
                    sendToPlayer(PlayerCommand.PAUSE, msg);
                }
                return true;
            }
        });
        // DURATION_CHANGED stores the duration from obj, a Long, on the current item before
        // forwarding.
        addCallback(PlayerEvent.DURATION_CHANGED, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (getCurrentPlayInfo() != null) {
                    getCurrentPlayInfo().setDuration((Long) msg.obj);
                }
                sendToMain(4, msg);
                // Code 8 is sent only on a mobile connection and only for a source that is not
                // local; code 4 has already gone out in every case.
                if (NetworkUtils.isMobileConnected(context) && getCurrentPlayInfo() != null && !getCurrentPlayInfo().sourceType.localPlay) {
                    sendToMain(8, msg);
                }

                if (getCurrentPlayInfo() != null && getCurrentPlayInfo().getRoleType() == 1) {// 试看有通知
                    // The limit position is formatted by DensityUtil.formatDuration after the 试听
                    // prefix and stored in msg's data bundle before sendToMain passes msg on.
                    msg.getData().putString("message", MessageFormat.format("试听{0}", DensityUtil.formatDuration(getCurrentPlayInfo().getLimitWatchPosition())));
                    sendToMain(3, msg);
                }
                return true;
            }
        });


        addCallback(PlayerEvent.ENDED, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The item is flagged completed and rewound to 0 before codes 7 and STATE_CHANGED
                // go out, so anything that reads the item afterwards sees the reset state.
                if (getCurrentPlayInfo() != null) {//如果是播放完成，重置一下
                    getCurrentPlayInfo().setCompleted(true);
                    getCurrentPlayInfo().setCurrentPosition(0);
                    getCurrentPlayInfo().markStarted();
                }
                sendToMain(7, msg);
                sendToBackground(EventCodes.STATE_CHANGED, msg);
                return true;
            }
        });


        addCallback(PlayerEvent.VIDEO_SIZE_CHANGED, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToMain(10, msg);
                return true;
            }
        });
        addCallback(PlayerEvent.PLAY_WHEN_READY, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToMain(20, msg);
                return true;
            }
        });

        // PROGRESS carries the position as a Long; it is stored, forwarded, then checked against
        // the limit. Nothing happens when no item is current.
        addCallback(PlayerEvent.PROGRESS, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (getCurrentPlayInfo() != null) {//存储进度
                    VideoItem item = getCurrentPlayInfo();
                    item.setCurrentPosition((Long) msg.obj);
                    item.markStarted();

                    sendToMain(11, msg);
                    sendToBackground(EventCodes.PROGRESS, msg);
                    //限制播放结束
                    checkLimitReached(msg);
                }
                return true;
            }

            // Applies only to role type 1 and runs after the new position is stored. With a limit
            // of 60000, a progress of 60000 triggers command 1002 and code 19, but 59999 does not.
            // Every later progress message at or past the limit sends both again.
            private void checkLimitReached(Message msg) {
                if (getCurrentPlayInfo() != null && getCurrentPlayInfo().getRoleType() == 1) {
                    if (getCurrentPlayInfo().getCurrentPosition() >= getCurrentPlayInfo().getLimitWatchPosition()) {
                        sendToPlayer(1002, msg);
                        // 试看时间达到通知开通
                        sendToMain(19, msg);
                    }
                }

            }


        });

        addCallback(PlayerEvent.BUFFERED_PERCENT, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToMain(12, msg);
                return true;
            }
        });
        addCallback(PlayerEvent.BUFFERING, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToMain(5, msg);
                return true;
            }
        });

        addCallback(PlayerEvent.NOT_BUFFERING, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToMain(6, msg);

                return true;
            }
        });
        addCallback(PlayerEvent.FIRST_FRAME, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToMain(15, msg);
                return true;
            }
        });
        addCallback(PlayerEvent.ERROR, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                // arg1 is copied into the bundle as error_code, and obj, cast to String, is copied
                // as message. obj must therefore be a String or null.
                msg.getData().putInt("error_code", msg.arg1);
                String errorMsg = (String) msg.obj;
                msg.getData().putString("message", errorMsg);
                sendToMain(2, msg);
                sendToBackground(EventCodes.PLAY_ERROR, msg);
                return true;
            }
        });

        // 10011 and 10012 are both forwarded as PAUSE.
        addCallback(10011, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.PAUSE, msg);
                return true;
            }
        });
        addCallback(10012, new MessageCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendToPlayer(PlayerCommand.PAUSE, msg);
                return true;
            }
        });

    }


    /**
     * Progress of the old playlist's current item is saved before the swap. The new playlist's own
     * current index is used as it stands.
     */
    public void setPlaylist(VideoPlaylist newPlaylist) {
        saveCurrentPlayInfo();
        this.playlist = newPlaylist;
    }

    /**
     * The order of steps matters. The old item is saved before setCurrentIndex moves away from it.
     * Stored progress is loaded before the reset, so a reset overrides it. The source is chosen
     * before msg.obj is replaced.
     */
    private void applyPlayInfo(Message msg, int index, boolean reset) {
        saveCurrentPlayInfo();
        playlist.setCurrentIndex(index);
        VideoItem item = playlist.getItem(index);

        // Stored progress replaces the item's in-memory progress, but only when the store returns
        // a value.
        if (playInfoStore != null) {
            PlaybackProgress progress = playInfoStore.load(item);
            if (progress != null) {
                item.copyProgressFrom(progress);
            }
        }
        // Because this runs after loading, a reset beats stored progress: position 0 and not
        // completed.
        if (reset) {
            item.setCurrentPosition(0);
            item.markStarted();
            item.setCompleted(false);
        }
        // For example, "abc_123" splits into "abc" and "123" for ReplayDataSource.buildUri. With
        // more underscores only the first two parts are used. The id needs text after its first
        // underscore, because split drops trailing empty parts.
        if (item.getVideoId().contains("_")) {// 视频回放
            item.sourceType = MediaSourceType.ONLINE_RECORD;
            String[] split = item.getVideoId().split("_");
            item.uri = ReplayDataSource.buildUri(split[0], split[1]);
        } else {
            // A URI from the resolver means a local VOD source. Otherwise the online VOD URI is
            // built with the definition index stored in PlayerConfig, which MSG_SET_DEFINITION
            // relies on when it reloads.
            Uri uri = uriResolver == null ? null : uriResolver.resolveUri(item.getVideoId());
            if (uri != null) {
                item.sourceType = MediaSourceType.LOCAL_VOD;
                item.uri = uri;
            } else {
                item.sourceType = MediaSourceType.ONLINE_VOD;
                item.uri = BokeccVodDataSource.buildUri(item.getVideoId(), PlayerConfig.getVodDefinitionIndex(context));

            }
        }
        // From here on, the forwarded messages carry the VideoItem in obj in place of the original
        // value, such as the Boolean reset flag.
        msg.obj = item;
        // Without a role type, only codes 1 and 9 go out; nothing goes to the player or background
        // handlers.
        if (!item.hasRoleType()) {//无权限播放，需购买
            sendToMain(1, msg);
            msg.getData().putString("message", "无权限播放，需购买");
            sendToMain(9, msg);
        } else {
            // The player gets load command 1000 first, then main gets code 1 and background gets
            // code 100.
            sendToPlayer(1000, msg);
            sendToMain(1, msg);
            sendToBackground(100, msg);
        }
    }

    /**
     * Each send helper obtains a fresh message with the given what code from its handler and
     * passes it, together with the incoming msg, to StateMachine.dispatch.
     */
    private void sendToMain(int what, Message msg) {
        dispatch(mainHandler.obtainMessage(what), msg);
    }

    private void sendToBackground(int what, Message msg) {
        dispatch(backgroundHandler.obtainMessage(what), msg);
    }

    private void sendToPlayer(int what, Message msg) {
        dispatch(playerHandler.obtainMessage(what), msg);
    }


    /**
     * Returns null when no playlist is set; otherwise it returns whatever getCurrentItem gives,
     * and callers still check that for null.
     */
    @Nullable
    private VideoItem getCurrentPlayInfo() {
        if (playlist == null) {
            return null;
        }
        return playlist.getCurrentItem();
    }


    public VideoPlaylist getPlaylist() {
        return playlist;
    }

    /**
     * Only saves progress; the playlist reference is kept.
     */
    public void reset() {
        saveCurrentPlayInfo();
    }

    /**
     * Saves only when a store exists, an item is current and that item reports isStarted. In every
     * other case the warning is logged and nothing is saved.
     */
    private void saveCurrentPlayInfo() {
        VideoItem item = getCurrentPlayInfo();
        if (playInfoStore != null && item != null && item.isStarted()) {
            boolean save = playInfoStore.save(item);
            Logger.info(TAG, "save playInfo" + save);
        } else {
            Logger.warn(TAG, "u forget set mIVideoRecordDB");
        }

    }


}
