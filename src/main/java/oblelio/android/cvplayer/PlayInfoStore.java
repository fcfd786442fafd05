/*
 * Contract for saving playback progress and reading it back for a given video; load may return
 * null.
 */
package oblelio.android.cvplayer;

import android.support.annotation.Nullable;

import oblelio.android.cvplayer.entity.CVPlayable;
import oblelio.android.cvplayer.entity.PlaybackProgress;

public interface PlayInfoStore {
    boolean save(PlaybackProgress progress);

    @Nullable
    PlaybackProgress load(CVPlayable video);
}
