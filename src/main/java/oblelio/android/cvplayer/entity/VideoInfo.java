/*
 * Package-private base contract that supplies a video's id and title.
 */
package oblelio.android.cvplayer.entity;

interface VideoInfo {
    // 视频ID
    String getVideoId();

    // 视频标题
    String getTitle();
}
