/*
 * Wraps one play record from the server: chapter and video ids, title, two positions, last watch
 * time, duration and watch count. No setter or constructor assigns these private fields, so only
 * reflection-based deserialization fills them and callers can only read them.
 */
package com.tellenix.bean;

/**
 * 服务器返回的播放记录.
 */
public class VideoPlayInfoFromServer extends God {

    public static class VideoPlayInfoResponse extends God {
        private String chapterId;
        private String videoId;
        private String title;
        private long position;
        private long maxPosition;
        private long lastTime;
        private long duration;
        private long watchedTimes;

        public String getChapterId() {
            return chapterId;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return title;
        }

        public long getPosition() {
            return position;
        }

        public long getMaxPosition() {
            return maxPosition;
        }

        public long getLastTime() {
            return lastTime;
        }

        public long getDuration() {
            return duration;
        }

        public long getWatchedTimes() {
            return watchedTimes;
        }
    }
}
