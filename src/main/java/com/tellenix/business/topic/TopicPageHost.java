/*
 * The contract a question page activity offers to its pages and mode performers. Pages use it for
 * the topic list, navigation, option clicks and display settings. Performers use it for progress
 * info, answer display, saving through the serializer and closing the page.
 */
package com.tellenix.business.topic;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.serializer.TopicDataSerializer;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;

/**
 * 做题页面，供做题模式和题目页使用.
 */
public interface TopicPageHost {

    /**
     * Moves to the given page; isScroll is passed through as given by the caller.
     */
    void setPosition(int position, boolean isScroll);

    int getCurrentPosition();

    /**
     * 用户选择了某题的选项
     */
    void onOptionClick(int questionPosition, TopicEntity topicEntity, int option);

    float getFontScaled();

    void restartTest();

    /**
     * Pages look up their topic by index in this list, so positions must match its order.
     */
    List<TopicEntity> getTopicEntityList();

    void setCurrentAnswerVisible(boolean isAnswerVisible);

    void showTopicCard();

    DoTopicInfo getDoTopicInfo();

    TopicModePerformer getTopicModePerformer();

    void finishPage();

    /**
     * Records a new wrong-set status for the topic at the given position.
     */
    void changeTopicWrongStatus(int position, int wrongSet);

    void setShowAnswerType(TopicModePerformer.ShowAnswerType type);

    /**
     * The serializer that persists answers, favorites, notes and wrong-topic changes for this
     * page.
     */
    TopicDataSerializer getTopicDataSerializer();

    /**
     * Both clear methods pick the stored data by serialize type and answerer ID.
     */
    void clearAnswer(TopicAnswerSerializeType topicAnswerSerializeType, String topicAnswererId);

    void clearDoTopicInfo(DoTopicInfoSerializeType doTopicInfoSerializeType, String topicAnswererId);

    boolean isNightMode();
}
