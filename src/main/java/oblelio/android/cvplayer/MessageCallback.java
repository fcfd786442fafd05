package oblelio.android.cvplayer;

import android.os.Handler;

/**
 * 事件处理回调
 */
interface MessageCallback extends Handler.Callback {


}
