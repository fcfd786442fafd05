package com.tellenix.net.api;

import com.tellenix.bean.VideoClass;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 提分与实录课程的接口.
 */
public interface PowerUpApi {

    @GET("powerup/videoClass.do")
    Single<VideoClass> getVideoClass(@Query("username") String username, @Query("productType") String productType, @Query("classId") String classId);
}
