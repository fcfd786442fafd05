/*
 * Feeds the daily test list screen: each call subscribes to a TestPaperModel request, switches to
 * the main thread and writes the result into DailyTrainingView. All subscriptions share one
 * CompositeSubscription. detach cancels them and drops the view, so callbacks that still arrive
 * afterwards return early. start and reload show the full-page loading state, while refresh shows
 * only the pull indicator; both then fetch page 1. loadMore appends later pages, and loadTopView
 * fetches the header statistics on its own.
 */
package com.tellenix.func.testpaper;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.rx.SimpleRxSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class DailyTrainingPresenterImpl implements DailyTrainingPresenter {

    /**
     * Not final because detach sets it to null; every callback checks it before touching the
     * screen.
     */
    private DailyTrainingView view;
    private final DailyTrainingHost host;
    private final TestPaperModel model;
    /**
     * Holds every request started here so detach can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public DailyTrainingPresenterImpl(DailyTrainingView view, DailyTrainingHost host, TestPaperModel model) {
        this.view = view;
        this.host = host;
        this.model = model;
    }

    @Override
    public void start() {
        view.setViewStatus(StateFrameLayout.ViewState.LOADING);
        loadFirstPage();
    }

    @Override
    public void reload() {
        start();
    }

    @Override
    public void refresh() {
        view.setLoadingIndicator(true);
        loadFirstPage();
    }

    private void loadFirstPage() {
        subscriptions.add(model.getTestPapers(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber<TestPaperBean>() {
                    @Override
                    public void onNext(TestPaperBean bean) {
                        if (view == null) return;
                        // The pull indicator is turned off on every outcome, including the empty
                        // and error states.
                        view.setLoadingIndicator(false);
                        // 每日一考关闭或没有试卷时显示空页面
                        if (bean.getDailyTraingStateClose() || CollectionUtils.isEmpty(bean.getList())) {
                            view.setViewStatus(StateFrameLayout.ViewState.EMPTY);
                            return;
                        }
                        view.setViewStatus(StateFrameLayout.ViewState.CONTENT);
                        view.renderView(bean);
                        // The host is told only when there is content to show; an empty or closed
                        // result never reaches it.
                        host.onTestPaperLoaded(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view == null) return;
                        view.setLoadingIndicator(false);
                        // A failed first page replaces the whole list with the network error
                        // state; reload starts again from the loading state.
                        view.setViewStatus(StateFrameLayout.ViewState.NET_ERROR);
                    }
                }));
    }

    @Override
    public void loadMore(int pageNo) {
        subscriptions.add(model.getTestPapers(pageNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber<TestPaperBean>() {
                    @Override
                    public void onNext(TestPaperBean bean) {
                        if (view == null) return;
                        // An empty page is reported as the end of the list, not as an error.
                        if (CollectionUtils.isEmpty(bean.getList())) {
                            view.showLoadEnd();
                        } else {
                            view.loadMoreItemRemote(bean.getList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) view.showLoadMoreError();
                    }
                }));
    }

    /**
     * 头部：参加次数、总正确率与近7天答对数
     */
    @Override
    public void loadTopView() {
        // zip waits for both requests and emits one pair; if either fails, only onError runs and
        // the header shows its error state. Page 1 is requested here separately from
        // loadFirstPage.
        subscriptions.add(Observable.zip(model.getTestPapers(1), model.getSevenDays(), new Func2<TestPaperBean, TestPaperHistory, Object[]>() {
            @Override
            public Object[] call(TestPaperBean bean, TestPaperHistory history) {
                return new Object[]{bean, history};
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber<Object[]>() {
                    @Override
                    public void onNext(Object[] result) {
                        if (view == null) return;
                        TestPaperBean bean = (TestPaperBean) result[0];
                        TestPaperHistory history = (TestPaperHistory) result[1];
                        view.getTopViewDataError(false);
                        // A percent sign is appended to the rate, so a total rate of 85 is shown
                        // as 85%.
                        view.renderTopView(bean.getTotalCount(), bean.getTotalRate() + "%", history.getSevenDay());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) view.getTopViewDataError(true);
                    }
                }));
    }

    @Override
    public void detach() {
        // clear cancels the pending requests but leaves the composite usable, whereas unsubscribe
        // would cancel anything added later at once.
        subscriptions.clear();
        view = null;
    }
}
