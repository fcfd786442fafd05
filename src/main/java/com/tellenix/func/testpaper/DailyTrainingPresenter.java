/*
 * Operations the daily test list screen calls to load, refresh, page through and release its data.
 */
package com.tellenix.func.testpaper;

/**
 * 每日一考列表页的数据
 */
public interface DailyTrainingPresenter {

    void start();

    void loadTopView();

    void refresh();

    void reload();

    void loadMore(int pageNo);

    void detach();
}
