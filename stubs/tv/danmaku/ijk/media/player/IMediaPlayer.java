// Stand-in for ijkplayer's IMediaPlayer interface (not served here): the listener types the live
// room implements.
package tv.danmaku.ijk.media.player;

/**
 * This stub declares no playback methods, unlike ijkplayer's IMediaPlayer.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }
}
