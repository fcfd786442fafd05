/*
 * Screen side of the daily test list, driven by DailyTrainingPresenterImpl on the main thread.
 */
package com.tellenix.func.testpaper;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperHistory;

import java.util.List;

/**
 * 每日一考列表页
 */
public interface DailyTrainingView {

    void renderView(TestPaperBean testPaperBean);

    void setLoadingIndicator(boolean running);

    void setViewStatus(StateFrameLayout.ViewState status);

    void loadMoreItemRemote(List<TestPaperBean.ListBean> listBeans);

    void showLoadEnd();

    void showLoadMoreError();

    /**
     * accuracy arrives already formatted with its percent sign.
     */
    void renderTopView(String joinNum, String accuracy, List<TestPaperHistory.SevenDayBean> sevenDay);

    /**
     * true after the header request fails, false once it succeeds.
     */
    void getTopViewDataError(boolean isError);
}
