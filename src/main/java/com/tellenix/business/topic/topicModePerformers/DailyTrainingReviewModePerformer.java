/*
 * Shows a finished daily training test for review, loading it from the network by its test id. The
 * question ids and the stored answers both come from one TopicTest that fetchTest downloads on
 * first use and keeps in cachedTest, so later calls reuse it without another request. The test id
 * doubles as the serialize id, and answers and progress are tagged with daily training types in
 * place of the parent's not-save ones.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.topic.TopicTest;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.sytatia.escode.R;

import java.util.List;

public class DailyTrainingReviewModePerformer extends NoSaveTopicModePerformer {
    private static final String TAG = "DAILY_TRAINING_REVIEW";
    private final String testId;
    /**
     * volatile so a test cached on one thread is seen by others calling getQuestionIds or
     * downloadAnswer; it is written only after a successful parse.
     */
    private volatile TopicTest cachedTest;
    private final IAppInfoBridge appInfoBridge;

    public static void start(Context context, String testId) {
        Bundle arguments = new Bundle();
        // Stored with putSerializable but read back with getString, which returns it because the
        // stored object is a String.
        arguments.putSerializable("test_id", testId);
        startTopicPage(context, arguments, DailyTrainingReviewModePerformer.class);
    }

    public DailyTrainingReviewModePerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
        testId = arguments.getString("test_id");
        appInfoBridge = AppComponent.obtain(activity).getAppInfoBridge();
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return getContext().getResources().getString(R.string.dt_test_record);
    }

    @Override
    public String getSerializeId() {
        return testId;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.DAILY_TRAINING;
    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.DAILY_TRAINING_REVIEW;
    }

    @Override
    public String getQuestionIds() {
        // Null when the download failed or the server answered with a non-success code.
        TopicTest topicTest = fetchTest();
        return topicTest != null ? topicTest.getQuestions() : null;
    }

    /**
     * Returns the cached test if there is one; otherwise builds a test URL from product type, test
     * id, username and the daily training type id, requests it from the network without cache, and
     * parses it. An empty or non-success response returns null without caching, so the next call
     * requests again; any exception is logged and the cache field returned as it stands.
     */
    private TopicTest fetchTest() {
        if (cachedTest != null) return cachedTest;
        try {
            String productId = appInfoBridge.getProductInfo().getProductType();
            String username = appInfoBridge.getUserInfo().getUsername();
            final String url = ApiUrlBuilder.buildTestUrl(productId, testId, username, TopicAnswerSerializeType.DAILY_TRAINING.getId());

            String res = NetUtil.getInstance(getContext()).requestString(NetUtil.CacheType.NetOnly, url);
            if (TextUtils.isEmpty(res) || !Code.isSuccess(res)) return null;

            cachedTest = TopicTest.objectFromData(res);
            return cachedTest;
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
            return cachedTest;
        }
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        // After the first successful download both fetchTest calls return the cached test, so no
        // second request is made.
        return fetchTest() != null ? fetchTest().getAnswers() : null;
    }


}
