/*
 * Turns player event messages into calls on three kinds of listener: state, progress and error.
 * handleMessage switches on the message code. Every handled code except 102 takes the video id
 * from the item stored by the last VIDEO_CHANGED message. PROGRESS also reads the position from
 * the message as a Long and the duration from that item. The listener lists are created lazily,
 * and a dispatch method does nothing while its list is absent.
 */
package oblelio.android.cvplayer;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 交出去处理的视频切换时候用到的播放状态监听器
 */
public final class PlayerEventDispatcher implements Handler.Callback {

    /**
     * Each listener list is created on the first add and is copied on each change, so a listener
     * may be added or removed while the event thread dispatches. Until then it is null and
     * dispatching does nothing.
     */
    private List<StateListener> stateListeners;

    /**
     * Uses the same lazy, copy-on-write scheme as the state list, for progress callbacks.
     */
    private List<ProgressListener> progressListeners;

    private List<ErrorListener> errorListeners;
    /**
     * Set only by VIDEO_CHANGED and read by every other handled code except 102, so a
     * VIDEO_CHANGED message must arrive before any of them.
     */
    private VideoItem currentVideo;

    /**
     * 播放状态监听器
     */
    public interface StateListener {
        /**
         * 起播的时候回调
         */
        void onStart(String videoId);

        /**
         * 刷新播放进度时调用
         */
        void onPosition(String videoId, long playPositionMs);

        /**
         * 刷新视频状态
         */
        void onStateChanged(String videoId, @Nullable String toastMessage);
    }

    /**
     * 状态监听
     */
    public void addStateListener(StateListener stateListener) {
        // Duplicates are not filtered. Adding the same listener twice makes it fire twice per
        // event, and one remove takes out only one copy.
        if (stateListeners == null) {
            stateListeners = new CopyOnWriteArrayList<StateListener>();
        }
        stateListeners.add(stateListener);
    }

    /**
     * 移除状态监听
     */
    public void removeStateListener(StateListener stateListener) {

        if (stateListeners != null) {
            // Removing a listener that was never added, or calling this before any add, does
            // nothing.
            stateListeners.remove(stateListener);
        }
    }

    void dispatchPosition(String videoId, long playPositionMs) {
        if (stateListeners != null) {
            for (StateListener stateListener : stateListeners) {
                stateListener.onPosition(videoId, playPositionMs);
            }
        }
    }

    void dispatchStart(String videoId) {
        if (stateListeners != null) {
            for (StateListener stateListener : stateListeners) {
                stateListener.onStart(videoId);
            }
        }
    }

    void dispatchStateChanged(String videoId, String toastMessage) {
        if (stateListeners != null) {
            for (StateListener stateListener : stateListeners) {
                stateListener.onStateChanged(videoId, toastMessage);
            }
        }
    }

    public void addProgressListener(ProgressListener progressListener) {
        if (progressListeners == null) {
            progressListeners = new CopyOnWriteArrayList<ProgressListener>();
        }
        progressListeners.add(progressListener);
    }

    public void removeProgressListener(ProgressListener progressListener) {
        if (progressListeners != null) {
            progressListeners.remove(progressListener);
        }
    }

    void dispatchProgress(String videoId, long currentPosition, long duration) {
        if (progressListeners != null) {
            for (ProgressListener progressListener : progressListeners) {
                progressListener.onProgress(videoId, currentPosition, duration);
            }
        }
    }

    public interface ProgressListener {
        void onProgress(String videoId, long currentPosition, long duration);
    }

    /**
     * 添加异常监听函数
     *
     * @param errorListener 异常监听函数
     */
    public void addErrorListener(@NonNull ErrorListener errorListener) {
        if (errorListeners == null) {
            errorListeners = new CopyOnWriteArrayList<ErrorListener>();
        }
        errorListeners.add(errorListener);
    }

    /**
     * 移除异常监听
     *
     * @param errorListener 异常监听函数
     */
    public void removeErrorListener(@NonNull ErrorListener errorListener) {
        if (errorListeners != null) {
            errorListeners.remove(errorListener);
        }
    }


    void dispatchError(int videoIndex, String videoId) {
        if (errorListeners != null) {
            for (ErrorListener listener : errorListeners) {
                listener.onError(videoIndex, videoId);
            }
        }
    }


    public interface ErrorListener {

        void onError(int videoIndex, String videoId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PlayerEventDispatcher.EventCodes.VIDEO_CHANGED:
                // The item from the message is kept so that later codes can name the video without
                // carrying it themselves.
                currentVideo = ((VideoItem) msg.obj);
                // On a switch, state listeners get the new item's saved position.
                dispatchPosition(currentVideo.getVideoId(), currentVideo.getCurrentPosition());
                break;
            // On a playback error, error listeners get the item's index and id. Code 102 is
            // accepted with no action.
            case PlayerEventDispatcher.EventCodes.PLAY_ERROR:
                dispatchError(currentVideo.index, currentVideo.getVideoId());
                break;
            case PlayerEventDispatcher.EventCodes.RESERVED_102:
                break;
            case EventCodes.PLAY_STARTED:
                dispatchStart(currentVideo.getVideoId());
                break;
            case EventCodes.PROGRESS:
                // msg.obj must be a Long holding the current position. For example, obj 30000L
                // with a stored duration of 600000 calls onProgress(id, 30000, 600000).
                dispatchProgress(currentVideo.getVideoId()
                        , (((Long) msg.obj).longValue()),
                        currentVideo.getDuration());
                break;
            case EventCodes.STATE_CHANGED:
                // No message text is passed on this path, so listeners always get a null
                // toastMessage.
                dispatchStateChanged(currentVideo.getVideoId(), null);
                break;
            default:
        }
        // Returns true for every code, unknown ones included, so the Handler never goes on to its
        // own handleMessage.
        return true;
    }

    // 消息类型
    public interface EventCodes {

        /**
         * These values must match what the sender puts in msg.what. The codes 104 and 105 are not
         * used.
         */
        int VIDEO_CHANGED = 100;
        int PLAY_ERROR = 101;
        int RESERVED_102 = 102;
        int PLAY_STARTED = 103;
        int PROGRESS = 106;
        int STATE_CHANGED = 107;

    }
}
