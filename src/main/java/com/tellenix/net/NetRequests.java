/*
 * Builds Rx Observables that post form data to the question server on the io scheduler. The daily
 * test submit turns a failed or rejected response into an error instead of a value.
 */
package com.tellenix.net;

import com.google.gson.Gson;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.TopicEntity;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.util.NetUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 需要提交数据的网络请求，在io线程执行.
 */
public final class NetRequests {

    /**
     * 每日一考交卷：上传已作答题目的答案，返回服务器算出的成绩
     */
    public static Observable<SubmitDailyTrainResponse> submitDailyTrain(final String testId, final String beginTime, final String endTime,
                                                                        final String duration, final List<TopicEntity> topics) {
        // fromCallable defers the whole request until subscription, and each subscriber sends its
        // own request.
        return Observable.fromCallable(new Callable<SubmitDailyTrainResponse>() {
            @Override
            public SubmitDailyTrainResponse call() throws Exception {
                // The username and product type are read when the request runs, not when the
                // Observable is built.
                IAppInfoBridge appInfoBridge = AppComponent.getInstance().getAppInfoBridge();
                // answers is the Gson JSON of the topics, serialized with the DAILY_TRAINING type
                // id.
                FormBody.Builder form = new FormBody.Builder()
                        .add("username", appInfoBridge.getUserInfo().getUsername())
                        .add("productType", appInfoBridge.getProductInfo().getProductType())
                        .add("testId", testId)
                        .add("beginTime", beginTime)
                        .add("endTime", endTime)
                        .add("duration", duration)
                        .add("answers", new Gson().toJson(AnswerBean.fromTopicEntity(topics, TopicAnswerSerializeType.DAILY_TRAINING.getId())));
                String res = NetUtil.getDefaultInstance().postForm(ApiUrlBuilder.getDailyTestSubmitUrl(), form);
                // A null body or a failed Code check becomes an IOException delivered to onError,
                // so subscribers get no value.
                if (res == null || !Code.isSuccess(res)) {
                    throw new IOException("submit failed: " + res);
                }
                // Only a success response reaches this point; the same body is parsed again as the
                // score response.
                return new Gson().fromJson(res, SubmitDailyTrainResponse.class);
            }
        }).subscribeOn(Schedulers.io());
    }

    private NetRequests() {
    }
}
