/*
 * Binds the left-hand category list into item_audition_left and styles each category from its
 * isSelect flag. setSelectedPosition rewrites that flag for the whole list and then refreshes it.
 */
package com.tellenix.page.videoguide.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.sytatia.escode.R;

public class VideoCategoryAdapter extends BaseQuickAdapter<CourseShoppingGuideBean.VideoCategory, BaseViewHolder> {
    public VideoCategoryAdapter() {
        super(R.layout.item_audition_left);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory item) {
        bindCategory(helper, item);
    }

    protected void bindCategory(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory item) {
        helper.setText(R.id.tv_title, item.getParentName());
        // Selected rows get a blue bold title on a white background, with v_line and v_line_bottom
        // shown and v_right_line hidden. Unselected rows reverse all of these on a grey
        // background.
        helper.setTextColor(R.id.tv_title, Color.parseColor(item.isSelect ? "#297be8" : "#202020"));
        ((TextView) helper.getView(R.id.tv_title))
                .setTypeface(item.isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        helper.setBackgroundColor(R.id.rl_left_item, Color.parseColor(item.isSelect ? "#FFFFFF" : "#f4f4f4"));
        helper.setVisible(R.id.v_line, item.isSelect);
        helper.setVisible(R.id.v_right_line, !item.isSelect);
        helper.setVisible(R.id.v_line_bottom, item.isSelect);
        helper.addOnClickListener(R.id.rl_left_item);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Marks only the row at selectedPosition; any other index clears every row, then all rows
        // are rebound.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelect = i == selectedPosition;
        }
        notifyDataSetChanged();
    }


}
