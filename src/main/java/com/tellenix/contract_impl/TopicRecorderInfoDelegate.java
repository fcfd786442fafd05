/*
 * Presents a ChapterRecorder as ITopicRecorderInfo by reading its fields on each call.
 * Validate.notNull makes construction with null throw, so the getters can dereference the
 * recorder. getChapterId parses the string id and throws NumberFormatException for non-numeric
 * ids. The unit getters return fixed -1 and "".
 */
package com.tellenix.contract_impl;

import com.tellenix.contract.communicate.ITopicDataManager;
import com.tellenix.topic.db.ChapterRecorder;

import org.apache.commons.lang3.Validate;

class TopicRecorderInfoDelegate implements ITopicDataManager.ITopicRecorderInfo {
    private final ChapterRecorder topicInfo;

    TopicRecorderInfoDelegate(ChapterRecorder topicInfo) {
        Validate.notNull(topicInfo);

        this.topicInfo = topicInfo;
    }

    @Override
    public int getChapterId() {
        return Integer.parseInt(topicInfo.id);
    }

    @Override
    public String getChapterName() {
        return topicInfo.chapterName;
    }

    @Override
    public int getChapterTopicCount() {
        return topicInfo.topicCount;
    }

    @Override
    public int getChapterFinishTopicIndex() {
        return topicInfo.position;
    }

    @Override
    public int getTopicMode() {
        return topicInfo.topicMode.id;
    }

    @Override
    public int getUnitId() {
        return -1;
    }

    @Override
    public String getUnitName() {
        return "";
    }
}
