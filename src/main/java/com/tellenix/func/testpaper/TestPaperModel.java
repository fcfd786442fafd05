/*
 * Fetches daily test data for the current product and user. Each method wraps a blocking network
 * call in Observable.fromCallable and subscribes on the io scheduler. Nothing runs until something
 * subscribes, and every subscription repeats the request. getTestPapers also joins each paper with
 * its locally saved answering progress before emitting.
 */
package com.tellenix.func.testpaper;

import android.content.Context;

import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.util.NetUtil;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 每日一考的数据：试卷列表、近7天统计与历史，在io线程请求
 */
public class TestPaperModel {

    /**
     * Both are read once, when the model is constructed.
     */
    private final Context context = AppComponent.getInstance().getContext();
    private final IAppInfoBridge appInfoBridge = AppComponent.getInstance().getAppInfoBridge();

    private String productType() {
        return appInfoBridge.getProductInfo().getProductType();
    }

    private String username() {
        return appInfoBridge.getUserInfo().getUsername();
    }

    /**
     * Network-only request; a null response becomes an IOException, so the observable ends in
     * onError instead of passing null on.
     */
    private String request(String url) throws IOException {
        String res = NetUtil.getInstance(context).requestString(NetUtil.CacheType.NetOnly, url);
        if (res == null) {
            throw new IOException("no answer from " + url);
        }
        return res;
    }

    /**
     * 一页试卷，每期带上本地保存的做题进度(用来算列表上的状态)
     */
    public Observable<TestPaperBean> getTestPapers(final int pageNo) {
        return Observable.fromCallable(new Callable<TestPaperBean>() {
            @Override
            public TestPaperBean call() throws Exception {
                // The product type and user name are read at call time, so the request follows the
                // current selection.
                TestPaperBean bean = TestPaperBean.objectFromData(request(ApiUrlBuilder.getDailyTestListUrl(productType(), username(), pageNo)));
                if (bean.getList() != null) {
                    for (TestPaperBean.ListBean item : bean.getList()) {
                        // One local query runs per paper, keyed by user, daily training type and
                        // test id; a paper without saved progress gets a null doTopicInfo.
                        item.doTopicInfo = DatabaseProvider.getInstance(context).getDoTopicInfoDao()
                                .queryDoTopicInfo(username(), DoTopicInfoSerializeType.DAILY_TRAINING, item.getTestId());
                        if (item.doTopicInfo != null) {
                            // Copies the paper's duration in milliseconds onto the saved progress
                            // as its time limit.
                            item.doTopicInfo.setLimitDuration(item.getDurationMillisecond());
                        }
                    }
                }
                return bean;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Statistics for the last seven days: a single request with no paging.
     */
    public Observable<TestPaperHistory> getSevenDays() {
        return Observable.fromCallable(new Callable<TestPaperHistory>() {
            @Override
            public TestPaperHistory call() throws Exception {
                return TestPaperHistory.objectFromData(request(ApiUrlBuilder.getDailyTestSevenDayUrl(productType(), username())));
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<TestPaperHistory> getHistory(final int pageNo) {
        return Observable.fromCallable(new Callable<TestPaperHistory>() {
            @Override
            public TestPaperHistory call() throws Exception {
                return TestPaperHistory.objectFromData(request(ApiUrlBuilder.getDailyTestHistoryUrl(productType(), username(), pageNo)));
            }
        }).subscribeOn(Schedulers.io());
    }
}
