/*
 * Shows the user's daily training wrong-answer set as a session that is not saved. The questions
 * and answers both come from one TopicTest that fetchTest downloads on first use from a wrong-set
 * URL built from product type and username, then keeps in cachedTest for later calls. Answers and
 * progress are tagged with daily training types, while the serialize id stays null.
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

public class DailyTrainingWrongSetModePerformer extends NoSaveTopicModePerformer {
    private static final String TAG = "DAILY_TRAINING_REVIEW_WRONG_SET";


    public static void start(Context context) {
        Bundle bundle = new Bundle();
        // No arguments are passed; everything the request needs comes from the app info bridge.
        startTopicPage(context, bundle, DailyTrainingWrongSetModePerformer.class);
    }

    /**
     * volatile so a test cached on one thread is seen by the others; it is written only after a
     * successful parse.
     */
    private volatile TopicTest cachedTest;
    private final IAppInfoBridge appInfoBridge;

    public DailyTrainingWrongSetModePerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
        appInfoBridge = AppComponent.obtain(activity).getAppInfoBridge();
    }

    @Override
    public String getSerializeId() {
        return null;
    }


    /**
     * Returns the cached test or requests the wrong-set URL from the network without cache,
     * passing the product type, the username and 15 as given. An empty or non-success response
     * returns null and caches nothing, so the next call requests again; an exception is logged and
     * the cache field returned as it stands.
     */
    private TopicTest fetchTest() {
        if (cachedTest != null) return cachedTest;
        try {

            String productId = appInfoBridge.getProductInfo().getProductType();
            String username = appInfoBridge.getUserInfo().getUsername();
            final String url = ApiUrlBuilder.buildWrongSetUrl(productId, username, 15);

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
    public CharSequence getTitle() {
        return getContext().getResources().getString(R.string.dt_test_wrongset);
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.DAILY_TRAINING;
    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        // Uses the same progress type as DailyTrainingReviewModePerformer.
        return DoTopicInfoSerializeType.DAILY_TRAINING_REVIEW;
    }

    @Override
    public String getQuestionIds() {
        // After the first successful download both fetchTest calls return the cached test without
        // a second request.
        return fetchTest() != null ? fetchTest().getQuestions() : null;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return fetchTest() != null ? fetchTest().getAnswers() : null;
    }

    /**
     * Overrides the parent's message for a set with no questions.
     */
    @Override
    public String getEmptyMessage() {
        return "";
    }


}
