/*
 * Wraps another PlayUrlSource, timing each lookup and logging the elapsed milliseconds and the
 * resulting list. Exceptions from the wrapped source propagate without being logged. Errors thrown
 * while logging are printed and swallowed, so the list is still returned.
 */
package ixbebex.bokecc.vod;

import android.support.annotation.NonNull;

import ixbebex.bokecc.PlayerLogger;

public class LoggingPlayUrlSource implements PlayUrlSource {
    private final PlayUrlSource delegate;
    private final PlayerLogger logger;

    public LoggingPlayUrlSource(PlayUrlSource delegate, PlayerLogger logger) {
        this.delegate = delegate;
        this.logger = logger;
    }

    @Override
    public PlayUrlList getPlayUrlList(@NonNull String videoId) throws VodException {
        final long start = System.currentTimeMillis();
        PlayUrlList list = delegate.getPlayUrlList(videoId);
        try {
            logger.log("加载播放地址:" + videoId + ",耗时:" + (System.currentTimeMillis() - start) + "毫秒");
            logger.log("播放地址:" + list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
