package oblelio.android.cvplayer.subtitle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 字幕加载器
 */

public interface SubtitleLoader {

    /**
     * localCacheDir may be null; the result arrives through callback.
     */
    void loadSubtitle(@NonNull String requestUrl, @Nullable String localCacheDir, @NonNull SubtitleCallback callback);
}
