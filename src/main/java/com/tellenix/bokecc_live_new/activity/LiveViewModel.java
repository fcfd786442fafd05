/*
 * Keeps the live room's login and request state in a ViewModel and reports outcomes through
 * LiveData that the screen observes. setLoginParams stores the credentials and login hands them to
 * the DWLive singleton. The SDK's listener then posts the loading, success or exception values
 * through postValue, which may be called from any thread. uploadRecord and submitEvaluate run
 * repository requests on the io scheduler and deliver on the main thread. Their subscriptions
 * share one list that onCleared empties, so replies that arrive afterwards are not delivered. A
 * successful upload sets the local record flag, while an evaluation only feeds
 * evaluateResultLiveData.
 */
package com.tellenix.bokecc_live_new.activity;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class LiveViewModel extends AndroidViewModel {

    private static final String LOG_TAG = "LiveViewModel";
    /**
     * True while a login is in flight: set on start and posted false on either outcome.
     */
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginSuccessLiveData = new MutableLiveData<>();
    /**
     * Set only on the main thread, from the subscriber callbacks in submitEvaluate.
     */
    public final MutableLiveData<EvaluateResult> evaluateResultLiveData = new MutableLiveData<>();
    public final MutableLiveData<DWLiveException> exceptionLiveData = new MutableLiveData<>();


    /**
     * Holds every request subscription so onCleared can cancel them together.
     */
    private final SubscriptionList subscriptions = new SubscriptionList();

    enum EvaluateResult {
        Success, Failure
    }

    String userId;
    String roomId;
    /**
     * Stored by setLoginParams and reused as the user part of record and evaluation requests; it
     * stays null until that call.
     */
    String username;
    String viewerToken;
    String viewerName;

    public LiveViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Only stores the values; nothing reaches the SDK until login runs.
     */
    void setLoginParams(String userId, String roomId, String username, String viewerToken, String viewerName) {
        this.userId = userId;
        this.roomId = roomId;
        this.username = username;
        this.viewerToken = viewerToken;
        this.viewerName = viewerName;
    }

    void login() {
        // setValue is allowed only on the main thread, so login must be called from there.
        loadingLiveData.setValue(true);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUserId(userId);
        loginInfo.setRoomId(roomId);
        loginInfo.setViewerName(viewerName);
        loginInfo.setViewerToken(viewerToken);

        // The listener and the login info are both registered before startLogin, which begins the
        // login they describe.
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                Log.e(LOG_TAG, "onLogin: ----->成功");
                // Loading is switched off before success is posted, so observers of both see the
                // spinner end on either outcome.
                loadingLiveData.postValue(false);
                loginSuccessLiveData.postValue(true);
            }

            @Override
            public void onException(final DWLiveException e) {
                loadingLiveData.postValue(false);
                exceptionLiveData.postValue(e);
                Log.e(LOG_TAG, "onLogin: ----->失败，原因为----》" + e.getMessage());
            }
        }, loginInfo);
        DWLive.getInstance().startLogin();
    }

    void uploadRecord(Context ctx, String liveId) {
        // The Observable only sends its request once subscribed here, and observeOn brings every
        // callback back to the main thread.
        subscriptions.add(RecordRepository.addClassRecord(ctx, liveId, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecordResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the record flag stays unset and isRecorded
                        // keeps returning false.
                        Log.e(LOG_TAG, "上传失败----------失败原因为->" + e.getMessage());
                    }

                    @Override
                    public void onNext(RecordResponse o) {
                        onUploadSuccess(o);
                    }

                    public void onUploadSuccess(RecordResponse response) {
                        Log.e(LOG_TAG, "上传成功------------------->");
                        // The flag is set for any parsed reply, whatever its code field holds.
                        RecordRepository.markRecorded(ctx, username, liveId);
                    }
                }));
    }

    void submitEvaluate(final Context ctx, final int score, final String liveId) {
        // The Single emits once, either a Boolean or an error, so each call ends in exactly one
        // evaluateResultLiveData value.
        subscriptions.add(EvaluateRepository.evaluate(ctx, score, username, liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean o) {
                        handleResult(o);
                    }

                    public void handleResult(Boolean b) {
                        // true (non-empty reply) maps to Success and false (empty reply) maps to
                        // Failure.
                        evaluateResultLiveData.setValue(b ? EvaluateResult.Success : EvaluateResult.Failure);
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        // Network and parse errors also end as Failure, so observers cannot tell
                        // an error apart from an empty reply.
                        evaluateResultLiveData.setValue(EvaluateResult.Failure);
                        Log.e(LOG_TAG, "评论失败----->" + error.getMessage());
                    }
                }));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear unsubscribes all pending requests and empties the list, so no callback touches
        // LiveData after the ViewModel is gone.
        subscriptions.clear();
    }
}
