/*
 * Records a viewer's rating of a live session, both on the server and as a local flag. evaluate
 * looks up the AppComponent that the application context exposes as a system service, builds a
 * Retrofit client from its builder, and sends score, username and live id as path segments of a
 * GET request. The string reply becomes true when non-empty. isEvaluated and markEvaluated keep a
 * per-user, per-live flag in a private preferences file shared with RecordRepository. evaluate
 * never sets that flag itself; markEvaluated has to be called separately.
 */
package com.tellenix.bokecc_live_new.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellenix.contract.AppComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Single;
import rx.functions.Func1;

public class EvaluateRepository {

    /**
     * RecordRepository opens this same file, and the two classes keep their entries apart by the
     * key separator, a colon here.
     */
    static final String PREFS_NAME = "everstar_evaluate_live";

    public static boolean isEvaluated(Context ctx, final String username, String liveId) {
        // Key is username, a colon and liveId, e.g. "u1:42"; a missing key reads as false.
        return getPrefs(ctx).getBoolean(username + ":" + liveId, false);
    }

    public static void markEvaluated(Context ctx, final String username, String liveId) {
        // apply writes in the background, so the flag reads back at once in this process but may
        // not reach disk if the process ends right away.
        getPrefs(ctx).edit().putBoolean(username + ":" + liveId, true).apply();
    }

    public static Single<Boolean> evaluate(Context ctx, int score, String username, String liveId) {
        AppComponent component = (AppComponent) ctx.getApplicationContext().getSystemService(AppComponent.class.getName());
        // Validate.notNull throws a NullPointerException, so a missing component or builder fails
        // here before any request exists.
        Validate.notNull(component);
        Retrofit.Builder builder = component.getRetrofitBuilder();
        Validate.notNull(builder);
        EvaluateService service = builder.baseUrl(EvaluateService.BASE_URL).build().create(EvaluateService.class);
        // The score travels as its decimal text in the path, e.g. score 5 for user u1 and live 42
        // gives "/cmsAssessment/5/u1/42/save.do".
        return service.submitEvaluation(String.valueOf(score), username, liveId)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Any non-empty body counts as success whatever it says; an empty body
                        // maps to false.
                        return StringUtils.isNotEmpty(s);
                    }
                });
    }

    interface EvaluateService {
        String BASE_URL = "http://www.school-portal.example";

        @GET("/cmsAssessment/{assessment}/{username}/{everstarLiveId}/save.do")
        Single<String> submitEvaluation(@Path("assessment") String score,
                                        @Path("username") String username,
                                        @Path("everstarLiveId") String everstarLiveId);

    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
