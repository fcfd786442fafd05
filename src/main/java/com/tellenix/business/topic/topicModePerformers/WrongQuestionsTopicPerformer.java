/*
 * Review of the questions answered wrongly in a power-up stage. The first call to loadReviewData
 * fetches the review questions and caches them in reviewData, and that single reply supplies both
 * the question ids and the answers. Answers use the POWER_UP type and the stage as serialize id,
 * as in PowerUpTopicPerformer. Progress is kept under POWER_UP_REVIEW, which a restarted power-up
 * test clears. NO_STAGE sends a null stage to the server.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.AnswerBean;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ApiServiceProvider;
import com.tellenix.page.powerup.PowerUpAnswerConverter;
import com.tellenix.page.powerup.PowerUpReviewResponse;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 描述：冲刺模式，错题强化的重做错题部分
 */
public class WrongQuestionsTopicPerformer extends NoSaveTopicModePerformer {

    public static void start(Context context, int stage) {
        Bundle arguments = new Bundle();
        arguments.putInt("stage", stage);
        startTopicPage(context, arguments, WrongQuestionsTopicPerformer.class);
    }

    /**
     * This cache is filled by loadReviewData. While the reply is null it stays null, so the next
     * call asks the server again.
     */
    PowerUpReviewResponse reviewData;

    /**
     * When stage equals this value, the request sends null for the stage instead of a number.
     */
    public static final int NO_STAGE = -1;
    private final int stage;
    private final IAppInfoBridge appInfoBridge;

    public WrongQuestionsTopicPerformer(AppCompatActivity context, Bundle arguments, TopicPageHost topicPageHost) {
        super(context, arguments, topicPageHost);
        stage = arguments.getInt("stage");
        appInfoBridge = AppComponent.obtain(context).getAppInfoBridge();

    }

    @Override
    public String getQuestionIds() {

        // After the first fetch, the second call returns the cached reply.
        if (loadReviewData() != null) {
            return loadReviewData().getQuestionIds();
        }
        return null;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        // Returns null when there is no reply or its answer list is null or empty, so nothing is
        // merged.
        if (loadReviewData() != null && CollectionUtils.isNotEmpty(loadReviewData().answers)) {
            return PowerUpAnswerConverter.toAnswerBeans(loadReviewData().answers);
        }
        return null;
    }

    /**
     * Blocks until the Single emits and rethrows its error. It is called from both getQuestionIds
     * and downloadAnswer, and the cache means only one request succeeds per page.
     */
    PowerUpReviewResponse loadReviewData() {
        if (reviewData == null) {
            reviewData = ApiServiceProvider.getPowerUpApi()
                    .getReviewQuestions(appInfoBridge.getProductInfo().getProductType(),
                            appInfoBridge.getUserInfo().getUsername(),
                            stage == NO_STAGE ? null : String.valueOf(stage)).toBlocking().value();
        }
        return reviewData;
    }

    @Nullable
    @Override
    public String getSerializeId() {
        // With NO_STAGE the serialize id is "-1".
        return String.valueOf(stage);
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.POWER_UP;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.POWER_UP_REVIEW;
    }

    @Nullable
    @Override
    public View getTopView(ViewGroup container) {
        return null;
    }

    @Override
    public String getEmptyMessage() {
        // The message shown when the stage has no wrong questions to redo.
        return "暂无错题";
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return "我的错题";
    }
}
