/*
 * Holds a read-only view of one chapter's progress, with the chapter and unit ids, the counts and
 * the mode as ints.
 */
package com.tellenix.contract.communicate;

public interface ITopicDataManager {

    interface ITopicRecorderInfo {
        int getChapterId();

        String getChapterName();

        int getChapterTopicCount();

        int getChapterFinishTopicIndex();

        int getTopicMode();

        int getUnitId();

        String getUnitName();
    }
}
