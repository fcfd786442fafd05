/*
 * Tracks one practice session keyed by a chapter or paper id: counts, current position, mode,
 * timing and submit state. calcTopicCountInfo recomputes the counts from a topic list, and
 * getScore turns them into a percentage. The time methods compare the clock with beginTime and
 * limitDuration. reset clears progress and restarts the clock but keeps the id, names, mode,
 * limit, extraData and topicCount.
 */
package com.tellenix.bean.topicInfo;

import com.tellenix.bean.God;
import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.DoTopicInfoSerializeType;

import java.util.List;

/**
 * 一次做题的进度：位置、对错与未答数量、用时、是否已交卷.
 */
public class DoTopicInfo extends God {

    /**
     * 章节或试卷的ID
     */
    private final String id;
    private int correctCount;
    private int notAnswerCount;
    private int topicCount;
    private int position;
    private String chapterName;
    private String courseName;
    private DoTopicInfoSerializeType topicMode;
    /**
     * 开始做题的时间
     */
    public long beginTime = System.currentTimeMillis();
    private long endTime;
    private long elapsedTime;
    private boolean hasSubmit;
    /**
     * 限时，0为不限时
     */
    private long limitDuration;
    private String extraData;

    public DoTopicInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 按题目列表重新统计总数、答对数和未答数；不能判题的题目作答即算答对
     */
    public void calcTopicCountInfo(List<TopicEntity> topicEntities) {
        // An unanswered topic only adds to notAnswer. An answered one adds to correct when
        // isAnswerCorrect(true) holds and otherwise to neither, so wrong = topicCount - correct -
        // notAnswer.
        int correct = 0;
        int notAnswer = 0;
        for (TopicEntity entity : topicEntities) {
            if (!entity.userHasAnswer()) {
                notAnswer++;
            } else if (entity.isAnswerCorrect(true)) {
                correct++;
            }
        }
        // The total comes from the list size, so an empty list sets all three counts to 0.
        topicCount = topicEntities.size();
        correctCount = correct;
        notAnswerCount = notAnswer;
    }

    /**
     * 百分制得分：答对数占总题数的比例
     */
    public float getScore() {
        // Guards against division by zero; 7 correct of 20 gives 35.0.
        return topicCount == 0 ? 0 : correctCount * 100f / topicCount;
    }

    /**
     * 限时内剩余的时间，从开始做题时起算
     */
    public long obtainRemainTime() {
        // Clamped at 0 once the limit has passed, e.g. begin 1000, limit 60000, now 31000 leaves
        // 30000. With limitDuration 0 this returns 0 as soon as any time has passed.
        return Math.max(0, beginTime + limitDuration - System.currentTimeMillis());
    }

    public boolean calcIsTimeOut() {
        // A limit of 0 never times out. Otherwise the session is over once the elapsed time
        // reaches the limit exactly or goes beyond it.
        return limitDuration > 0 && System.currentTimeMillis() - beginTime >= limitDuration;
    }

    /**
     * 重新开始：清空进度，从现在起计时
     */
    public void reset() {
        // Restarting beginTime below makes obtainRemainTime report the full limit again.
        correctCount = 0;
        notAnswerCount = 0;
        position = 0;
        hasSubmit = false;
        beginTime = System.currentTimeMillis();
        endTime = 0;
        elapsedTime = 0;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getNotAnswerCount() {
        return notAnswerCount;
    }

    public void setNotAnswerCount(int notAnswerCount) {
        this.notAnswerCount = notAnswerCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public DoTopicInfoSerializeType getTopicMode() {
        return topicMode;
    }

    public void setTopicMode(DoTopicInfoSerializeType topicMode) {
        this.topicMode = topicMode;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public boolean isHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public void setLimitDuration(long limitDuration) {
        this.limitDuration = limitDuration;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
