/*
 * Callback that a list screen implements to receive the loaded daily test paper data.
 */
package com.tellenix.func.testpaper;

import com.tellenix.bean.TestPaperBean;

/**
 * 承载每日一考列表的页面：列表数据(勋章、奖品、今日试卷)加载后通知它
 */
public interface DailyTrainingHost {

    void onTestPaperLoaded(TestPaperBean testPaperBean);
}
