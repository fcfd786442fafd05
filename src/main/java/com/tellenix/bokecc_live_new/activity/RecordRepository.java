/*
 * Reports on the server that a user attended a live class, and remembers locally that it did.
 * addClassRecord builds a Retrofit client from the application's AppComponent and returns an
 * Observable that posts the live id and username as form fields. Retrofit sends nothing until that
 * Observable is subscribed. isRecorded and markRecorded keep a flag in the preferences file that
 * EvaluateRepository also uses.
 */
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

        @FormUrlEncoded
        @POST("/course/addClassRecord.do")
        Observable<RecordResponse> postClassRecord(
                @Field("liveid") String liveId, @Field("username") String userName);
    }

    /**
     * Each call builds a new Retrofit instance from the component's builder, with this service's
     * base URL.
     */
    public static Observable<RecordResponse> addClassRecord(Context context,String liveId, String username) {
        AppComponent component = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Retrofit.Builder builder = component.getRetrofitBuilder();
        RecordService recordService = builder.baseUrl(RecordService.BASE_URL).build().create(RecordService.class);
        return recordService.postClassRecord(liveId, username);
    }

    public static boolean isRecorded(Context ctx, String username, String liveId) {
        // Key is username, an underscore and liveId, e.g. "u1_42", distinct from evaluation keys
        // such as "u1:42".
        return getPrefs(ctx).getBoolean(username + "_" + liveId, false);
    }

    public static void markRecorded(Context ctx, String username, String liveId) {
        // Written with apply, so the write to disk happens in the background.
        getPrefs(ctx).edit().putBoolean(username + "_" + liveId, true).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Reuses EvaluateRepository's file name, so record and evaluation flags live in one file
        // and differ only by key separator.
        return context.getSharedPreferences(EvaluateRepository.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
