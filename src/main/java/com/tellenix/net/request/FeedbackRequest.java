/*
 * Posts a question-error report as a form and tells whether the server accepted it. The
 * constructor captures the fields. submit adds the product type from AppComponent and posts the
 * form. submit waits for the response, so it is marked to run off the main thread.
 */
package com.tellenix.net.request;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.tellenix.contract.AppComponent;
import com.tellenix.util.NetUtil;

import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * 题目纠错：把题目、章节、错误类型与建议提交到题库服务器.
 */
public class FeedbackRequest {

    private static final String FEEDBACK_URL = "http://www.topicapp.example/webq/feedback.do";

    private final Context context;
    private final String questionId;
    private final String chapterId;
    private final String content;
    private final String username;

    public FeedbackRequest(Context context, String questionId, String chapterId, String content, String username) {
        this.context = context.getApplicationContext();
        this.questionId = questionId;
        this.chapterId = chapterId;
        this.content = content;
        this.username = username;
    }

    /**
     * @return 服务器是否收下了反馈
     */
    @WorkerThread
    public boolean submit() {
        FormBody.Builder builder = new FormBody.Builder()
                .add("questionId", questionId)
                .add("charpterId", chapterId)
                .add("content", content)
                .add("username", username)
                .add("productType", AppComponent.obtain(context).getAppInfoBridge().getProductInfo().getProductType());
        String result = NetUtil.getInstance(context).postForm(FEEDBACK_URL, builder);
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            // Accepted only when the JSON body has code 200. {"code":200} gives true.
            // {"code":500}, or a missing code, which optInt turns into 0, gives false. A body that
            // is not JSON falls into the catch and also gives false.
            return new JSONObject(result).optInt("code") == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
