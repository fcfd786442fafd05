/*
 * Binds each past daily test entry to its row in the history list.
 */
package com.tellenix.func.testpaper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytatia.escode.R;
import com.tellenix.bean.TestPaperHistory;

/**
 * 每日一考历史：每期的名称、答对数与得分，"查看"打开这期的记录
 */
public class HistoryAdapter extends BaseQuickAdapter<TestPaperHistory.ListBean, BaseViewHolder> {

    public HistoryAdapter() {
        super(R.layout.item_test_paper_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestPaperHistory.ListBean item) {
        helper.setText(R.id.tv_test_name, item.getTestName());
        // Fills the format string with the right count, the question count and the score, in that
        // order.
        helper.setText(R.id.tv_test_score, mContext.getString(R.string.dt_history_score, item.getRights(), item.getNumbers(), item.getScore()));
        // Taps on the review button go to the adapter's item-child-click listener.
        helper.addOnClickListener(R.id.tv_review);
    }
}
