/*
 * Loads the course page and drives CourseView from the results. loadCoursePage cancels any
 * unfinished load, fetches on the io scheduler and delivers on the main thread. It reports LOADING
 * on subscribe, then either CONTENT with the rendered page and the last-record lookup, EMPTY for a
 * null page, or NET_ERROR on failure. openVideoPage shows the loading dialog, looks up the class
 * id for a video, attaches the given chapter id and asks the view to navigate. onViewCreated
 * listens for user or product switches, changed play records and certain order events, and each of
 * these reloads the page.
 */
package com.sytatia.ixbebex.course;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.shell_basic.bean.ClassIdBean;
import com.tellenix.shell_basic.bean.CoursePageInfo;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CoursePresenter extends CourseContract.AbsCoursePresenter {
    private static final String TAG = "CoursePresenter";
    @Inject
    IESApiService apiService;
    @Inject
    IESMobileApiService mobileApiService;
    @Inject
    IAppInfoBridge appInfoBridge;

    /**
     * The most recent page load, kept so a new load can cancel the old one before its result
     * arrives.
     */
    private Subscription subscription;

    @Inject
    CoursePresenter(Context context,CourseContract.CourseView view) {
        super(context,view);
    }

    @Override
    public void loadCoursePage() {
        // Cancelling first stops a slower, older response from rendering over a newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Product type and username are read on each call, so a reload after a user or product
        // switch uses the new values.
        subscription = apiService.getCoursePageDataV3(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Shows the loading state as soon as the request is subscribed, before any
                        // response.
                        getView().onShowViewStatus(StateFrameLayout.ViewState.LOADING);
                    }
                }).subscribe(new Subscriber<CoursePageInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "请求V3接口获取数据失败--->" + e.getLocalizedMessage());
                        // Network or parse failure leads to the error state. The fragment also
                        // stops its refresh spinner.
                        getView().onShowViewStatus(StateFrameLayout.ViewState.NET_ERROR);
                    }

                    @Override
                    public void onNext(CoursePageInfo coursePageInfo) {
                        renderPage(coursePageInfo);
                    }

                    public void renderPage(CoursePageInfo coursePageInfo) {
                        // A null page counts as empty, not as an error.
                        if (coursePageInfo == null) {
                            getView().onShowViewStatus(StateFrameLayout.ViewState.EMPTY);
                        } else {
                            getView().onShowViewStatus(StateFrameLayout.ViewState.CONTENT);
                            getView().onRenderView(coursePageInfo);
                            // Runs after rendering, so the resume panel updates only when the page
                            // has content.
                            loadLastRecord(coursePageInfo);
                        }
                    }


                });
        addSubscription(subscription);
    }


    @Override
    public void openVideoPage(String chapterId,String videoId) {
        // Every outcome below hides this dialog again, except a success that emits no bean.
        getView().onShowLoading();
        addSubscription(mobileApiService.getClassId(appInfoBridge.getProductInfo().getProductType(), videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassIdBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().onHideLoading();
                        // Logged with the message through String.valueOf, so a null message prints
                        // as "null" and does not throw.
                        Log.e("获取classId失败-->", String.valueOf(e.getMessage()));
                        // Null makes the view show its failure toast.
                        getView().onToVideoPage(null);
                    }

                    @Override
                    public void onNext(ClassIdBean classIdBean) {
                        handleClassId(classIdBean);
                    }

                    public void handleClassId(ClassIdBean classIdBean) {
                        getView().onHideLoading();
                        // Only a reply with code "200" navigates. A null bean or any other code
                        // just closes the dialog.
                        if (classIdBean!=null&&classIdBean.code.equals("200")){
                            // Overwrites the chapter id in the reply with the one passed in by the
                            // caller.
                            classIdBean.classes.chapterId = chapterId;
                            getView().onToVideoPage(classIdBean);
                        }
                    }
                }));
    }

    private void loadLastRecord(CoursePageInfo coursePageInfo) {
        // With no purchased courses the panel is hidden and no record is queried. Otherwise the
        // latest stored record is shown, and a query error also hides the panel.
        if (CollectionUtils.isEmpty(coursePageInfo.vips)){
            getView().onShowLastRecord(null);
        }else {
            addSubscription(appInfoBridge.queryLastVideoRecordInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ICourseDataManager.IVideoRecorderInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().onShowLastRecord(null);
                        }

                        @Override
                        public void onNext(ICourseDataManager.IVideoRecorderInfo iVideoRecorderInfo) {
                            showRecord(iVideoRecorderInfo);
                        }

                        public void showRecord(ICourseDataManager.IVideoRecorderInfo videoRecorderInfo) {
                            getView().onShowLastRecord(videoRecorderInfo);
                        }
                    }));
        }
    }


    /**
     * All three streams end in loadCoursePage. Their handlers run on the main thread, so reloads
     * start from there.
     */
    @Override
    protected void onViewCreated() {
        //监听用户切换事件
        addSubscription(appInfoBridge.observeUserAndProduct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> pair) {
                        onUserOrProductChanged(pair);
                    }

                    public void onUserOrProductChanged(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userAndProduct) {
                        loadCoursePage();
                    }

                }));

        //监听视频播放记录的修改
        addSubscription(appInfoBridge.obVideoRecorderUnitChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Collection<String>>() {
                    @Override
                    public void call(Collection<String> videoIds) {
                        onRecordUnitsChanged(videoIds);
                    }

                    public void onRecordUnitsChanged(Collection<String> videoIds) {
                        // A null or empty set of changed ids is ignored. Any non-empty change
                        // reloads the page.
                        if (CollectionUtils.isNotEmpty(videoIds)) {
                            // Prints the changed ids joined by commas, e.g. "a,b 视频播放记录发生了变化".
                            System.out.println("$id 视频播放记录发生了变化".replace("$id", org.apache.commons.lang3.StringUtils.join(videoIds, ",")));
                            loadCoursePage();
                        }
                    }

                }));

        addSubscription(appInfoBridge.observeOrderInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IOrderManager.IOrderInfo>() {
                    @Override
                    public void call(IOrderManager.IOrderInfo orderInfo) {
                        onOrderChanged(orderInfo);
                    }

                    public void onOrderChanged(IOrderManager.IOrderInfo orderInfo) {
                        // Only order types 0 and 5 trigger a reload. Other types are ignored.
                        if (Arrays.asList(new Integer[]{0, 5})
                                .contains(orderInfo.getOrderType())) {
                            loadCoursePage();
                        }
                    }

                }));
    }
}
