/*
 * Holds the nested video record view emitted by IAppInfoBridge.queryLastVideoRecordInfo.
 */
package com.tellenix.contract.communicate;

public interface ICourseDataManager {

    interface IVideoRecorderInfo {
        String getTitle();

        long getCurrentPosition();

        long getDuration();

        String getVideoId();

        String getChapterId();
    }
}
