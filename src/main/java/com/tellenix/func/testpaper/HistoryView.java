/*
 * Screen side of the daily test history, driven by HistoryPresenterImpl on the main thread.
 */
package com.tellenix.func.testpaper;

import com.oblelio.views.ViewStatus;
import com.tellenix.bean.TestPaperHistory;

import java.util.List;

/**
 * 每日一考历史页
 */
public interface HistoryView {

    void renderView(TestPaperHistory history);

    void setLoadingIndicator(boolean running);

    void setViewStatus(ViewStatus viewStatus);

    void loadMoreItem(List<TestPaperHistory.ListBean> historyItems);

    /**
     * Called when a later page comes back empty.
     */
    void showNoMore();

    void showLoadMoreError();
}
