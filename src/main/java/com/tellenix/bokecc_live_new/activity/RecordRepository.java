package com.tellenix.bokecc_live_new.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellenix.contract.AppComponent;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class RecordRepository {

    static interface RecordService {
        String BASE_URL = "http://mobile.school-portal.example";

        /**
         * Both fields go form-encoded in the POST body.
         */
        @FormUrlEncoded
        @POST("/course/addClassRecord.do")
        Observable<RecordResponse> postClassRecord(
                @Field("liveid") String liveId, @Field("username") String userName);
    }

    /**
     * Builds a new service from the app component's Retrofit builder on each call; the request
     * runs when subscribed.
     */
    public static Observable<RecordResponse> addClassRecord(Context context,String liveId, String username) {
        AppComponent component = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Retrofit.Builder builder = component.getRetrofitBuilder();
        RecordService recordService = builder.baseUrl(RecordService.BASE_URL).build().create(RecordService.class);
        return recordService.postClassRecord(liveId, username);
    }

    public static boolean isRecorded(Context ctx, String liveId, String username) {
        // Key is liveId, an underscore and username, e.g. "42_u1", distinct from evaluation keys
        // such as "42:u1".
        return getPrefs(ctx).getBoolean(liveId + "_" + username, false);
    }

    public static void markRecorded(Context ctx, String liveId, String username) {
        getPrefs(ctx).edit().putBoolean(liveId + "_" + username, true).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Reads and writes the same prefs file as EvaluateRepository.
        return context.getSharedPreferences(EvaluateRepository.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
