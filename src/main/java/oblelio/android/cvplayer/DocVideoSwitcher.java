/*
 * Keeps the state the player screen needs and routes numbered UI messages to whichever IPlayerView
 * is attached. As a Handler.Callback it runs on the handler that carries those messages. Each
 * message reads the playerView field once, so a view swapped in by attachView takes the next
 * message. The playing flag, layout type and barrage preference live here rather than in the view,
 * so a newly attached view can read them back through the getters.
 */
package oblelio.android.cvplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import oblelio.android.cvplayer.view.CVVideoDocContainer;

/**
 * 界面一侧：持有当前的播放器界面，把状态机发来的界面消息（1~20）交给它，并记住播放状态、
 * 文档与视频的布局和弹幕开关.
 */
public final class DocVideoSwitcher implements Handler.Callback {

    /**
     * Null until attachView and again after detachView; while null, handleMessage rejects every
     * message.
     */
    @Nullable
    private IPlayerView playerView;
    private boolean playing;
    private boolean barrageVisible = true;
    private CVVideoDocContainer.VideoDocType videoDocType = CVVideoDocContainer.VideoDocType.ONLY_VIDEO;

    @Nullable
    public IPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * 换上新的界面，旧的界面先解除.
     */
    public void attachView(PlayerContext context, IPlayerView view) {
        // The same view passed again is not detached; it is just given the presenter a second
        // time.
        if (playerView != null && playerView != view) {
            playerView.detachPresenter();
        }
        playerView = view;
        view.attachPresenter(context);
    }

    void detachView() {
        if (playerView != null) {
            playerView.detachPresenter();
            playerView = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public CVVideoDocContainer.VideoDocType getVideoDocType() {
        return videoDocType;
    }

    /**
     * The type is stored before the view is notified, so a view that calls getVideoDocType from
     * its callback sees the new value.
     */
    public void setVideoDocType(CVVideoDocContainer.VideoDocType videoDocType) {
        this.videoDocType = videoDocType;
        if (playerView != null) {
            playerView.onVideoDocTypeChanged(videoDocType);
        }
    }

    public boolean isBarrageVisible() {
        return barrageVisible;
    }

    /**
     * This field holds the user's preference; a VOD item in message 1 hides the barrage on the
     * view without changing it.
     */
    public void setBarrageVisible(boolean barrageVisible) {
        this.barrageVisible = barrageVisible;
        if (playerView != null) {
            playerView.setBarrageVisible(barrageVisible);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read into a local so the whole switch uses one view. Returning false leaves the message
        // to the Handler's own handleMessage.
        IPlayerView view = playerView;
        if (view == null) {
            return false;
        }
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1: {
                // obj must be a VideoItem. LOCAL_VOD and ONLINE_VOD items get ONLY_VIDEO; an
                // ONLINE_RECORD item gets DOC_LARGE_VIDEO_SMALL.
                VideoItem item = (VideoItem) msg.obj;
                view.bindMediaInfo(item);
                // 回放有文档：文档大、视频小；点播只有视频
                setVideoDocType(item.sourceType.vod ? CVVideoDocContainer.VideoDocType.ONLY_VIDEO
                        : CVVideoDocContainer.VideoDocType.DOC_LARGE_VIDEO_SMALL);
                // A VOD item hides the barrage on the view only, so barrageVisible keeps the
                // stored choice. A later record item re-applies that choice through
                // setBarrageVisible.
                if (item.sourceType.vod) {
                    view.setBarrageVisible(false);
                } else {
                    setBarrageVisible(barrageVisible);
                }
                break;
            }
            case 2:
                // Error and completion clear the playing flag. Only message 20 sets it; message 15
                // reports PLAYING without changing it.
                playing = false;
                view.setLoadingVisible(false);
                view.onPlayingStateChanged(IPlayerView.PlayingState.ERROR, data);
                break;
            case 3:
                view.showMessageDialog(data.getString("message", ""));
                break;
            case 4:
                // obj must be a Long, because it is cast and unboxed. Message 11 has the same
                // rule.
                view.setDuration((Long) msg.obj);
                break;
            case 5:
                view.setLoadingVisible(true);
                break;
            case 6:
                view.setLoadingVisible(false);
                break;
            case 7:
                playing = false;
                view.onPlayingStateChanged(IPlayerView.PlayingState.COMPLETE, data);
                break;
            case 8:
                // The view is cast to android.view.View to get a Context, so this case needs an
                // implementation that is a View.
                view.showMessageDialog(((android.view.View) view).getContext().getString(R.string.cv_mobile_network_tip));
                break;
            case 9:
                view.onPlayingStateChanged(IPlayerView.PlayingState.CANNOT_PLAY, data);
                break;
            case 10:
                // arg1 carries the width and arg2 the height.
                view.setVideoSize(msg.arg1, msg.arg2);
                break;
            case 11:
                view.updatePosition((Long) msg.obj);
                break;
            case 12:
                view.onBufferingUpdate(msg.arg1);
                break;
            case 15:
                view.onPlayingStateChanged(IPlayerView.PlayingState.PLAYING, data);
                break;
            case 19:
                view.onPlayingStateChanged(IPlayerView.PlayingState.AUDITION_FINISH, data);
                break;
            case 20:
                playing = (Boolean) msg.obj;
                view.updatePlayState(playing);
                break;
            // Codes without a case, such as 13, 14 and 16 to 18, are reported as not handled.
            default:
                return false;
        }
        return true;
    }
}
