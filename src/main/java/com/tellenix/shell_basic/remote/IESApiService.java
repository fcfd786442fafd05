package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.CoursePageInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 主站接口.
 */
public interface IESApiService {
    String BASE_URL = "http://www.topicapp.example/";

    /**
     * 课程页：价格分组与用户已购买的课程.
     */
    @GET("shell/coursePageV3.do")
    Observable<CoursePageInfo> getCoursePageDataV3(@Query("productType") String productType, @Query("username") String username);
}
