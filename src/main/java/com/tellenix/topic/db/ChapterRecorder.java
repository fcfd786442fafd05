package com.tellenix.topic.db;

import com.tellenix.enumerate.DoTopicInfoSerializeType;

/**
 * 一条做题进度记录，按用户、产品、做题模式和章节ID区分.
 */
public class ChapterRecorder {
    public String id;
    public String username;
    public String productType;
    public DoTopicInfoSerializeType topicMode;
    public int correctCount;
    public int notAnswerCount;
    public int topicCount;
    public int position;
    public String chapterName;
    public boolean hasSubmit;
    public long startTime;
    public long duration;
    public long endTime;
}
