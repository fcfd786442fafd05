/*
 * Declares the power-up endpoints relative to the provider's base URL. The stage calls post
 * form-encoded fields and return rx.Single, while getVideoClass is a GET with query parameters
 * that returns io.reactivex.Single, which is why the provider installs both adapters. A null stage
 * in getReviewQuestions is left out of the form, since Retrofit skips null fields.
 */
package com.tellenix.net.api;

import com.tellenix.bean.Code;
import com.tellenix.bean.VideoClass;
import com.tellenix.page.powerup.PowerUpAnswersResponse;
import com.tellenix.page.powerup.PowerUpQuestionsResponse;
import com.tellenix.page.powerup.PowerUpReviewResponse;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 提分与实录课程的接口。冲刺的数据随用户作答而变，用POST请求，不走缓存.
 */
public interface PowerUpApi {

    /**
     * The request runs when the Single is subscribed, on the io scheduler set by the provider.
     */
    @GET("powerup/videoClass.do")
    Single<VideoClass> getVideoClass(@Query("username") String username, @Query("productType") String productType, @Query("classId") String classId);

    /**
     * 冲刺某一关的题目ID
     */
    @FormUrlEncoded
    @POST("powerup/questions.do")
    rx.Single<PowerUpQuestionsResponse> getQuestions(@Field("productType") String productType, @Field("username") String username, @Field("stage") int stage);

    /**
     * 重新开始某一关：服务器清除这一关的答案与成绩，返回题目ID
     */
    @FormUrlEncoded
    @POST("powerup/restart.do")
    rx.Single<PowerUpQuestionsResponse> restartQuestions(@Field("productType") String productType, @Field("username") String username, @Field("stage") int stage);

    /**
     * 用户在某一关提交过的答案
     */
    @FormUrlEncoded
    @POST("powerup/answers.do")
    rx.Single<PowerUpAnswersResponse> getAnswers(@Field("productType") String productType, @Field("username") String username, @Field("stage") int stage);

    /**
     * 交卷，answers为AnswerBean列表的JSON
     */
    @FormUrlEncoded
    @POST("powerup/submit.do")
    rx.Single<Code> submitAnswers(@Field("productType") String productType, @Field("username") String username, @Field("stage") int stage,
                                  @Field("answers") String answers, @Field("count") int questionCount);

    /**
     * 错题：某一关的，stage为null时为全部关的
     */
    @FormUrlEncoded
    @POST("powerup/review.do")
    rx.Single<PowerUpReviewResponse> getReviewQuestions(@Field("productType") String productType, @Field("username") String username, @Field("stage") String stage);
}
