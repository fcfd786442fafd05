/*
 * Runs a dedicated looper thread whose Handler passes each message to a replaceable callback. The
 * thread starts in the constructor, so getHandler works at once. release drops the callback,
 * clears pending messages and quits the looper.
 */
package oblelio.android.cvplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 处理CVPlayer抛出来的事件
 */
final class EventHandlerThread extends HandlerThread implements Handler.Callback {

  private volatile Handler.Callback callback;
  private final Handler handler;

  public EventHandlerThread() {
    super("CVPlayerEventHandlerThread");
    start();
    handler = new Handler(getLooper(), this);

  }

  EventHandlerThread setCallback(Handler.Callback callback) {
    this.callback = callback;
    return this;
  }

  public Handler getHandler() {
    return handler;
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (callback == null) {
      return false;
    } else {
      return callback.handleMessage(msg);
    }
  }

  public void release() {
    callback = null;
    handler.removeCallbacksAndMessages(null);
    quit();
  }
}
