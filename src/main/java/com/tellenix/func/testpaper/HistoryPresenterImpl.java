/*
 * Loads the daily test history for HistoryView from TestPaperModel, using the same pattern as the
 * daily list presenter. Results are observed on the main thread and all requests share one
 * CompositeSubscription. detach cancels them and nulls the view, so late callbacks do nothing.
 * start shows the full loading state and refresh shows only the pull indicator; both fetch page 1,
 * and loadMore appends later pages.
 */
package com.tellenix.func.testpaper;

import com.oblelio.views.ViewStatus;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.rx.SimpleRxSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class HistoryPresenterImpl implements HistoryPresenter {

    private HistoryView view;
    private final TestPaperModel model;
    /**
     * Collects every request so detach can cancel them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public HistoryPresenterImpl(HistoryView view, TestPaperModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void start() {
        view.setViewStatus(ViewStatus.LOADING);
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
        subscriptions.add(model.getHistory(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber<TestPaperHistory>() {
                    @Override
                    public void onNext(TestPaperHistory history) {
                        if (view == null) return;
                        view.setLoadingIndicator(false);
                        // An empty first page switches to the empty state, but renderView still
                        // runs with that result.
                        view.setViewStatus(CollectionUtils.isEmpty(history.getList()) ? ViewStatus.EMPTY : ViewStatus.CONTENT);
                        view.renderView(history);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view == null) return;
                        view.setLoadingIndicator(false);
                        // Any failure of page 1 shows the network error state for the whole
                        // screen.
                        view.setViewStatus(ViewStatus.NET_ERROR);
                    }
                }));
    }

    @Override
    public void loadMore(int pageNo) {
        subscriptions.add(model.getHistory(pageNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber<TestPaperHistory>() {
                    @Override
                    public void onNext(TestPaperHistory history) {
                        if (view == null) return;
                        // An empty later page means there is no more history; a non-empty one is
                        // appended.
                        if (CollectionUtils.isEmpty(history.getList())) {
                            view.showNoMore();
                        } else {
                            view.loadMoreItem(history.getList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) view.showLoadMoreError();
                    }
                }));
    }

    @Override
    public void detach() {
        // clear cancels every pending request and keeps the composite reusable.
        subscriptions.clear();
        view = null;
    }
}
