/*
 * Declares a player's playback commands: loading a video id at a start position, play, pause,
 * seek, speed from 0.5 to 2, definition choice, display surface and teardown.
 */
package oblelio.android.cvplayer;

import android.support.annotation.FloatRange;
import android.view.SurfaceHolder;

public interface PlayerControl {

    void play();

    void setSpeed(@FloatRange(from = 0.5f, to = 2f) float speedValue);

    void setDefinition(int definition);

    void setDefinitionIndex(int index, boolean recommand);

    void seekTo(long position);

    void setDisplay(SurfaceHolder holder);

    void setDataSource(String videoId, long startPosition, boolean autoplay);

    void pause();

    void stop();

    void destroy();
}
