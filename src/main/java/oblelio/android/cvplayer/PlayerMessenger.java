/*
 * Turns player control calls into Handler messages, so each command runs later, in send order, on
 * the looper of the handler given to the constructor. MessageType holds the what codes that
 * PlayerStateStore registers its callbacks on. Arguments travel boxed in obj (a boolean, long or
 * float) or as an int in arg1. Nothing here checks state or values: each method does nothing but
 * enqueue at most one message.
 */
package oblelio.android.cvplayer;

import android.os.Handler;
import android.support.annotation.FloatRange;

public class PlayerMessenger {

    /**
     * Codes are matched against msg.what, so each one must stay distinct from every other code the
     * receiving state machine handles.
     */
    public interface MessageType {
        int MSG_SET_STATE = 0;
        int MSG_PAUSE = 1;
        int MSG_START = 2;
        int MSG_RELEASE = 3;
        int MSG_SEEK = 4;
        int MSG_SET_DEFINITION = 5;
        int MSG_SET_VOLUME = 6;
        int MSG_SET_SPEED = 7;
        int MSG_STOP = 8;
        int MSG_RESET = 9;
        int MSG_SET_PLAY_WHEN_READY = 10;
        int MSG_SET_SURFACE = 11;
        int MSG_SET_LOOPING = 12;
        int MSG_CLEAR_SURFACE = 13;
        int MSG_CLEAR_CACHE = 14;
    }

    private final Handler handler;

    public PlayerMessenger(Handler handler) {
        this.handler = handler;
    }

    /**
     * The flag is boxed in obj. The receiver casts it back and passes it as the reset argument
     * when it reapplies the current item, so true also rewinds that item to 0.
     */
    public void sendPlayWhenReady(boolean playWhenReady) {
        handler.obtainMessage(MessageType.MSG_SET_PLAY_WHEN_READY, playWhenReady).sendToTarget();
    }

    /**
     * The target index goes in arg1 and the reset flag goes boxed in obj. The receiver casts obj
     * to boolean, so both must be set exactly as here.
     */
    public void sendState(int state, boolean resetPosition) {
        handler.obtainMessage(MessageType.MSG_SET_STATE, state, 0, resetPosition).sendToTarget();
    }

    public void pause() {
        handler.obtainMessage(MessageType.MSG_PAUSE).sendToTarget();

    }

    /**
     * 窗口失去焦点（离开页面、切到后台）时暂停.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            handler.obtainMessage(MessageType.MSG_PAUSE).sendToTarget();
        }
    }

    public void release() {
        handler.obtainMessage(MessageType.MSG_RELEASE).sendToTarget();

    }

    public void start() {
        handler.obtainMessage(MessageType.MSG_START).sendToTarget();

    }

    public void reset() {
        handler.obtainMessage(MessageType.MSG_RESET).sendToTarget();

    }

    /**
     * The position is boxed as a Long in obj.
     */
    public void seekTo(long position) {
        handler.obtainMessage(MessageType.MSG_SEEK, position).sendToTarget();
    }

    /**
     * The definition index travels in arg1, not in obj.
     */
    public void setDefinition(int definitionIndex) {
        handler.obtainMessage(MessageType.MSG_SET_DEFINITION, definitionIndex, 0).sendToTarget();
    }

    public void setSpeed(@FloatRange(from = 0.5f, to = 2f) float speed) {
        handler.obtainMessage(MessageType.MSG_SET_SPEED, speed).sendToTarget();
    }

    /**
     * The looping flag is boxed in obj, and the receiver casts it back to Boolean.
     */
    public void setLooping(boolean looping) {
        handler.obtainMessage(MessageType.MSG_SET_LOOPING, looping).sendToTarget();
    }


    @Deprecated
    public void clearSurface() {
        handler.obtainMessage(MessageType.MSG_CLEAR_SURFACE).sendToTarget();
    }
    @Deprecated
    public void clearCache() {
        handler.obtainMessage(MessageType.MSG_CLEAR_CACHE).sendToTarget();
    }
}
