/*
 * ARouter service for the topic bank, resolved through AppModule on each request. Free and VIP
 * variants exist both for opening a chapter's practice page and for reading its progress, where a
 * null chapterId is allowed. getTopicUnit returns TopicUnit lists whose chapters and tests can
 * carry a TopicRecord.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.List;

/**
 * 题库数据.
 */
public interface ITopicDataBridge extends IProvider {

    long getTestNumByMainTestItem(Context context, int id);

    int getCurrentChapterTopicNum(Context context, int chapterId);

    List<TopicUnit> getTopicUnit(Context context, String userId, int chapterId, String productType);

    void startFreeTopicPage(Context context, int chapterId, String chapterName, String courseName);

    void startVipTopicPage(Context context, int chapterId, String chapterName, String courseName);

    TopicRecord getFreeCurrtChapterDoTopicInfo(Context context, String userId, @Nullable String chapterId);

    TopicRecord getVipCurrtChapterDoTopicInfo(Context context, String userId, @Nullable String chapterId);

    String getPriceResult(Context context, String productType);
}
