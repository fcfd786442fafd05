/*
 * Progress of one video's playback: current position, total length, furthest watchable point and a
 * completion flag.
 */
package oblelio.android.cvplayer.entity;

public interface PlaybackProgress extends VideoInfo{
    //视频当前播放的位置
    long getCurrentPosition();
    //视频总的时长
    long getDuration();
    //视频最大可看的进度
    @Deprecated
    long getMaxWatchPosition();

    boolean isCompleted();
}
