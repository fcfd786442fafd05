/*
 * Receives subtitle loading events: a start signal, then the file name and the full subtitle text.
 */
package oblelio.android.cvplayer.subtitle;

import android.support.annotation.NonNull;

/**
 * 接收字幕结果的回调
 */
public interface SubtitleCallback {
    void onStart();

    void onSuccess(@NonNull String fileName, @NonNull String content);
}
