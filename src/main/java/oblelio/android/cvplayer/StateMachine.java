/*
 * Base for message handlers that register one MessageCallback per what code and re-send message
 * contents to other handlers.
 */
package oblelio.android.cvplayer;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

/**
 * 按 what 码把消息交给登记的回调；没有回调的消息不处理.
 */
abstract class StateMachine implements Handler.Callback {

    private final SparseArray<MessageCallback> callbacks = new SparseArray<>();

    /**
     * A later call for the same what replaces the earlier callback.
     */
    protected void addCallback(int what, MessageCallback callback) {
        callbacks.put(what, callback);
    }

    @Override
    public boolean handleMessage(Message msg) {
        MessageCallback callback = callbacks.get(msg.what);
        return callback != null && callback.handleMessage(msg);
    }

    /**
     * 把 source 的 arg1、arg2、obj 与数据复制到 target 后发出.
     */
    protected void dispatch(Message target, Message source) {
        target.arg1 = source.arg1;
        target.arg2 = source.arg2;
        target.obj = source.obj;
        // The Bundle is copied so target and source don't share one. what is not copied, so the
        // target keeps its own, and the target must have a handler for sendToTarget.
        target.setData(new android.os.Bundle(source.getData()));
        target.sendToTarget();
    }
}
