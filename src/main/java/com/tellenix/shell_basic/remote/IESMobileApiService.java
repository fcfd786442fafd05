package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.ClassIdBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 移动端接口.
 */
public interface IESMobileApiService {
    String BASE_URL = "http://mobile.topicapp.example/";

    /**
     * 视频所属的班级.
     */
    @GET("course/getClassId.do")
    Observable<ClassIdBean> getClassId(@Query("productType") String productType, @Query("videoId") String videoId);
}
