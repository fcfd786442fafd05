/*
 * Holds the recorded-course response: a code and one class, whose chapters each list their videos.
 * Chapter exposes its videos and a numeric id derived from its string id. Video extends
 * OriginalVideoBean with play-permission data. It also adds transient fields for CC video info,
 * play progress and download info, which Java serialization and Gson skip.
 */
package com.tellenix.bean;

import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.List;

/**
 * 实录课程：课程、章节与视频（getVideoClass 的返回）.
 */
public class VideoClass extends God {
    public int code;
    public ClassBean classBean;

    public static class ClassBean extends God {
        public boolean status;
        public String classId;
        public String className;
        public List<Chapter> chapters;
    }

    public static class Chapter extends God {
        public String chapterId;
        public String title;
        public List<Video> videos;

        public List<Video> getVideos() {
            return videos;
        }

        public String getCharpterName() {
            return title;
        }

        /**
         * 章节 id 的数字形式（列表项 id 用）.
         */
        public long getCharpterId() {
            // A null id yields 0. Otherwise the value is the string's hashCode, e.g. "1" gives 49,
            // so it is stable for a given id but is not the id parsed as a number.
            return chapterId == null ? 0 : chapterId.hashCode();
        }
    }

    public static class Video extends OriginalVideoBean {
        /**
         * 播放权限：0 可看，1 试看到 limitWatch 秒，-1 需购买.
         */
        public int roleType;
        public long limitWatch;
        public String examUrl;
        /**
         * Transient like progress and videoDownloadInfo, so it is left out whenever the object is
         * serialized or deserialized.
         */
        public transient CCVideoBean cCVideoInfo;
        /**
         * 已播百分比，100 为已播完.
         */
        public transient int progress;
        public transient VideoDownloadInfo videoDownloadInfo;

        public CCVideoBean getCCVideoInfo() {
            return cCVideoInfo;
        }

        public void setCCVideoInfo(CCVideoBean cCVideoInfo) {
            this.cCVideoInfo = cCVideoInfo;
        }

        @Override
        public int getRoleType() {
            return roleType;
        }

        @Override
        public long getLimitWatchPosition() {
            // For ROLE_VIP with a positive limitWatch, seconds become milliseconds, e.g. 30
            // becomes 30000. Any other role, or a zero or negative limit, falls back to the
            // parent's value.
            return roleType == ROLE_VIP && limitWatch > 0 ? limitWatch * 1000 : super.getLimitWatchPosition();
        }
    }
}
