/*
 * Represents one playlist entry. A CVPlayInfo built from the given playable supplies the title,
 * id, watch limit and role type. The item also holds mutable playback progress and a started flag,
 * plus an index and last flag that are fixed at construction.
 */
package oblelio.android.cvplayer;

import android.net.Uri;

import oblelio.android.cvplayer.entity.CVPlayInfo;
import oblelio.android.cvplayer.entity.CVPlayable;
import oblelio.android.cvplayer.entity.PlaybackProgress;

/**
 * 视频列表数据
 */
final class VideoItem implements PlaybackProgress, CVPlayable {
    private final CVPlayInfo playInfo;
    private boolean started;
    private long duration;
    private long currentPosition;
    private boolean completed;
    public final int index;
    public final boolean last;

    /**
     * 当前视频数据源
     */
    public MediaSourceType sourceType;

    /**
     * 视频播放的地址
     */
    public Uri uri;
    /**
     * Writing this field does not change getVideoId, which reads the id held in the play info.
     */
    public String videoId;

    VideoItem(CVPlayable playable, int index, boolean last) {
        this.playInfo = new CVPlayInfo(playable);
        this.index = index;
        this.last = last;
    }

    public void markStarted() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 视频总时长
     */
    public void setDuration(long duration){
        this.duration = duration;
    }

    /**
     * 当前播放进度
     */
    public void setCurrentPosition(long currentPosition){
        this.currentPosition = currentPosition;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }


    @Override
    public String getTitle() {
        return playInfo.title;
    }

    @Override
    public String getVideoId() {
        return playInfo.videoId;
    }

    @Override
    public long getLimitWatchPosition() {
        return playInfo.limitWatchPosition;
    }

    @Override
    public int getRoleType() {
        return playInfo.roleType;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return currentPosition;
    }


    @Override
    @Deprecated
    public long getMaxWatchPosition() {
        // Always returns 0. The progress this item tracks is in getCurrentPosition and
        // getDuration.
        return 0;
    }

    /**
     * Copies position, duration and completed flag from another progress source. The started flag
     * is left unchanged.
     */
    public  void copyProgressFrom(PlaybackProgress progress) {
        setCurrentPosition(progress.getCurrentPosition());
        setDuration(progress.getDuration());
        setCompleted(progress.isCompleted());
    }

    public boolean hasRoleType() {
        // A role type of -1 means there is none. The list popup locks such items and refuses to
        // switch to them.
        return getRoleType() != -1;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

}
