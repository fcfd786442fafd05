/*
 * Loads the questions and answers for one chapter by calling the server. fetchQuestionIds posts
 * the product type and chapter id, turns the bracketed, quoted reply into a plain comma-separated
 * string and caches it through AppDataCleaner. downloadAnswers parses the user's saved answers for
 * this chapter and answer type. loadChapterTopics maps each chapter question's details by question
 * id. resetAnswers asks the server to clear answers. Each method returns only after its request
 * finishes.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.cleanup.AppDataCleaner;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 描述：用于加载试题的帮助类
 */
class ChapterTopicHelper {
    private static final String TAG = "HasChapterTopicHelperImpl";
    private final Context appContext;
    private final TopicAnswerSerializeType answerType;
    private final int chapterId;
    private final IAppInfoBridge appInfoBridge;

    /**
     * Only the application context is kept, so the helper does not hold on to a caller's Activity;
     * the component is used only to get the bridge.
     */
    public ChapterTopicHelper(Context context, TopicAnswerSerializeType answerType, int chapterId) {
        this.appContext = context.getApplicationContext();
        this.answerType = answerType;
        this.chapterId = chapterId;
        final AppComponent appComponent = AppComponent.obtain(context);
        appInfoBridge = appComponent.getAppInfoBridge();
    }

    /**
     * Example: a reply of ["12","34"] becomes [12,34] once the quotes are removed, and then 12,34
     * once the first and last characters are cut off. An empty reply returns "" and caches
     * nothing. Any exception in parsing or saving is discarded. questionIds is set before the
     * save, so if the save fails the parsed ids are still returned.
     */
    public String fetchQuestionIds() {
        String questionIds = "";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("productType", appInfoBridge.getProductInfo().getProductType());
        builder.add("charpterId", String.valueOf(chapterId));
        String response = NetUtil.getInstance(appContext).postForm("http://mobile.topicapp.example/tiku/getQuestionsFilter.do", builder);

        try {
            if (!TextUtils.isEmpty(response)) {
                // strip quotes and the surrounding brackets
                response = response.replaceAll("\\\"", "").trim();
                questionIds = response.substring(1, response.length() - 1);
                AppDataCleaner.saveQuestionIds(appContext, String.valueOf(chapterId), questionIds);
            }
        } catch (Exception e) {
        }
        return questionIds;
    }

    /**
     * Returns null when the body is empty; otherwise Gson reads the body as a JSON array of
     * AnswerBean. The request uses CacheType.NetOnly.
     */
    @Nullable
    public List<AnswerBean> downloadAnswers() {
        String url = ApiUrlBuilder.getAnswerUrl(appInfoBridge.getUserInfo().getUsername(), String.valueOf(chapterId),
                appInfoBridge.getProductInfo().getProductType(),
                answerType
        );
        final String json = NetUtil.getInstance(appContext).requestString(NetUtil.CacheType.NetOnly, url);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return new Gson().fromJson(json, new TypeToken<List<AnswerBean>>() {
        }.getType());
    }

    /**
     * Returns null when the body is empty or the parsed list is empty. Any exception is logged,
     * and the map built so far is returned. ConcurrentHashMap rejects null keys, so a bean without
     * a question id ends the loop that way. A duplicate id keeps the last bean.
     */
    public Map<String, ChaperInfoNew.ListBean> loadChapterTopics() {
        Map<String, ChaperInfoNew.ListBean> map = new ConcurrentHashMap<>();
        try {
            // The product and port come from EverStarApplication, and the request uses NetUtil's
            // default instance, not the bridge used by the other methods.
            String url = ApiUrlBuilder.getChapterInfoUrl(chapterId, EverStarApplication.getCurrentAppProduct().getProductServerPort());
            String json = NetUtil.getDefaultInstance().requestString(NetUtil.CacheType.NetFirst, url);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            List<ChaperInfoNew.ListBean> list = ChaperInfoNew.objectFromData(json).getList();
            if (CollectionUtils.isEmpty(list)) {
                return null;
            }

            for (ChaperInfoNew.ListBean bean : list) {
                map.put(bean.getQuestionId(), bean);
            }

        } catch (Exception e) {
            LogUtil.error(TAG, e);
        }
        return map;
    }

    /**
     * Clears answers for the type given as the argument, not for the helper's own answerType. A
     * body that is not JSON makes the JSONObject constructor throw. Any "ret" other than the
     * string "true", including a missing field, throws a RuntimeException.
     */
    public void resetAnswers(TopicAnswerSerializeType type) throws Exception {
        FormBody formBody = new FormBody.Builder()
                .add("username", UserInfoManager.getInstance(appContext).getUsername())
                .add("productType", AppProductManager.getInstance(appContext).getCurrentProduct().getProductType())
                .add("charpterId", String.valueOf(chapterId))
                .add("type", String.valueOf(type.getId()))
                .build();
        String response = NetUtil.getInstance(appContext).postBody("http://www.topicapp.example/webq/resetans.do", formBody);
        final JSONObject jsonObject = new JSONObject(response);
        String ret = jsonObject.optString("ret");
        if (!"true".equals(ret)) {
            throw new RuntimeException("接口返回错误");
        }
    }
}
