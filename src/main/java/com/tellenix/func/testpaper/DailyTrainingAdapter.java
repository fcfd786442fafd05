/*
 * Binds each daily test paper row: its name, an info line formatted from numbers and total, and a
 * state badge. The state comes from the item itself. When the state is null, the badge text is
 * hidden and the remaining badge bindings are skipped.
 */
package com.tellenix.func.testpaper;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytatia.escode.R;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.func.testpaper.state.TestPaperViewState;

import java.util.List;

/**
 * 每日一考列表：每期的名称、题数、参加人数与状态
 */
public class DailyTrainingAdapter extends BaseQuickAdapter<TestPaperBean.ListBean, BaseViewHolder> {

    public DailyTrainingAdapter(@Nullable List<TestPaperBean.ListBean> data) {
        super(R.layout.item_test_paper_daily, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestPaperBean.ListBean item) {
        helper.setText(R.id.tv_test_name, item.getTestName());
        helper.setText(R.id.tv_test_info, mContext.getString(R.string.dt_item_info, item.getNumbers(), item.getTotal()));
        TestPaperViewState state = item.getViewState(mContext);
        // Visibility is set on every bind, so a recycled row drops a badge left over from an
        // earlier item.
        helper.setVisible(R.id.tv_state, state != null);
        if (state == null) return;
        helper.setText(R.id.tv_state, state.getLabel());
        helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, state.getTextColorRes()));
        // A background resource of 0 means no color: 0 is transparent, and getColor is skipped
        // because 0 is not a valid resource id.
        helper.setBackgroundColor(R.id.tv_state, state.getBackgroundColorRes() == 0 ? 0 : ContextCompat.getColor(mContext, state.getBackgroundColorRes()));
        ((ImageView) helper.getView(R.id.iv_state)).setImageResource(state.getIconRes());
    }
}
