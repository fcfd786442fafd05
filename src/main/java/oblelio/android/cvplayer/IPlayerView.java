/*
 * Contract between the player logic and its screen. DocVideoSwitcher calls most of these methods
 * from its numbered messages, and attachPresenter and detachPresenter bracket the time a
 * PlayerContext is bound.
 */
package oblelio.android.cvplayer;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;

import ixbebex.bokecc.liverecord.BokeccDocView;
import ixbebex.bokecc.liverecord.ChatMessage;
import oblelio.android.cvplayer.view.CVVideoDocContainer;

/**
 * 播放器界面.
 */
public interface IPlayerView {

    /**
     * DocVideoSwitcher sends ERROR for message 2, COMPLETE for 7, CANNOT_PLAY for 9, PLAYING for
     * 15 and AUDITION_FINISH for 19.
     */
    enum PlayingState {
        ERROR, PLAYING, COMPLETE, CANNOT_PLAY, AUDITION_FINISH
    }

    /**
     * 视频画面的输出.
     */
    interface VideoOutput {
        /**
         * Both setters take null, so an output can be told that its holder or surface is gone.
         */
        void setSurfaceHolder(@Nullable SurfaceHolder surfaceHolder);

        void setSurface(@Nullable Surface surface);
    }

    /**
     * 回放文档的输出.
     */
    interface DocOutput {
        void setDocView(BokeccDocView docView);
    }

    void setVideoOutput(VideoOutput videoOutput);

    void setDocOutput(@Nullable DocOutput docOutput);

    void showDanmus(List<ChatMessage> messages);

    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * The bundle is the message's data and may be empty.
     */
    void onPlayingStateChanged(PlayingState state, Bundle bundle);

    void onReset();

    void updatePosition(long position);

    void bindMediaInfo(VideoItem videoItem);

    void updatePlayState(boolean playing);

    void setLoadingVisible(boolean visible);

    void setDuration(long duration);

    void showMessageDialog(@NonNull String message);

    void onBufferingUpdate(int percent);

    void hideController();

    Handler getHandler();

    void setBarrageVisible(boolean visible);

    void onVideoDocTypeChanged(CVVideoDocContainer.VideoDocType videoDocType);

    void attachPresenter(PlayerContext presenter);

    void detachPresenter();
}
