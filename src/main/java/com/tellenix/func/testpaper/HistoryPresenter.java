/*
 * Operations the history screen calls to load, page through and release its data.
 */
package com.tellenix.func.testpaper;

/**
 * 每日一考历史页的数据
 */
public interface HistoryPresenter {

    void start();

    void refresh();

    void reload();

    void loadMore(int pageNo);

    void detach();
}
