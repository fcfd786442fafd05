package com.tellenix.cleanup;

import android.support.annotation.Nullable;

import com.tellenix.bean.AnswerBean;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;

/**
 * 用户答案的存储，按做题模式和区域(章节或试卷ID)区分.
 */
public interface TopicAnswerDao {

    /**
     * 尚未同步到服务器的答案数，zoneId为空时统计该模式下全部区域
     */
    int countUnsynced(@Nullable String zoneId, TopicAnswerSerializeType type);

    /**
     * 删除答案，zoneId为空时删除该模式下全部区域
     */
    int delete(@Nullable String zoneId, TopicAnswerSerializeType type);

    /**
     * 保存(覆盖)答案
     *
     * @return 保存的条数
     */
    long saveAnswers(List<AnswerBean> answerBeanList, TopicAnswerSerializeType chooseSerializeType, @Nullable String zoneId, boolean hasSync);
}
