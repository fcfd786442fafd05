/*
 * Tells apart where a video comes from using two flags. Only ONLINE_RECORD is not VOD, which makes
 * DocVideoSwitcher choose the document layout and keep the barrage.
 */
package oblelio.android.cvplayer;

/**
 * 视频数据源：本地文件、在线点播、在线回放（带文档与聊天）.
 */
enum MediaSourceType {
    LOCAL_VOD(true, true),
    ONLINE_VOD(false, true),
    ONLINE_RECORD(false, false);

    public final boolean localPlay;
    public final boolean vod;

    MediaSourceType(boolean localPlay, boolean vod) {
        this.localPlay = localPlay;
        this.vod = vod;
    }
}
