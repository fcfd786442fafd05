/*
 * Binds the chapter rows of a video category into item_audition_right, showing each chapter's
 * name, whether it can be auditioned and whether it is selected. Selection lives in each bean's
 * isSelect flag, which setSelectedPosition and clearSelection rewrite and bindChapter reads back
 * on every rebind.
 */
package com.tellenix.page.videoguide.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.sytatia.escode.R;

public class ChapterAdapter extends BaseQuickAdapter<CourseShoppingGuideBean.VideoCategory.ChaptersBean, BaseViewHolder> {
    public ChapterAdapter() {
        super(R.layout.item_audition_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory.ChaptersBean item) {
        bindChapter(helper, item);
    }

    protected void bindChapter(BaseViewHolder helper, CourseShoppingGuideBean.VideoCategory.ChaptersBean item) {
        helper.setText(R.id.tv_title, item.getCharpterName());
        // Audition chapters get the darker title color and locked ones the grey; the selected
        // branch below overrides this.
        helper.setTextColor(R.id.tv_title, Color.parseColor(item.isAudition ? "#202020" : "#7a7a7a"));
        helper.setVisible(R.id.btn_audition, item.isAudition);
        if (item.isSelect) {
            // Selected rows use one highlight blue for the title and the audition button's fill
            // (0xFF297BE8 is the same color), with white button text. The else branch restores
            // blue button text and clears the fill.
            helper.setTextColor(R.id.tv_title, Color.parseColor("#297be8"));
            helper.setTextColor(R.id.btn_audition, Color.parseColor("#FFFFFF"));
            ((QMUIRoundButtonDrawable) helper.getView(R.id.btn_audition).getBackground())
                    .setBgData(ColorStateList.valueOf(0xFF297BE8));
        } else {
            helper.setTextColor(R.id.tv_title, Color.parseColor(item.isAudition ? "#202020" : "#7a7a7a"));
            helper.setTextColor(R.id.btn_audition, Color.parseColor("#297be8"));
            ((QMUIRoundButtonDrawable) helper.getView(R.id.btn_audition).getBackground()).
                    setBgData(null);
        }
        helper.setVisible(R.id.iv_lock, !item.isAudition);
        helper.addOnClickListener(R.id.rl_right_item);
        // With the button not clickable, a tap on it is not handled there and reaches the row, the
        // only registered child click target.
        helper.getView(R.id.btn_audition).setClickable(false);
    }

    public void setSelectedPosition(int selectedPosition) {
        for (int i = 0; i < getData().size(); i++) {
            // At most one row is marked; an index outside the list, such as -1, leaves every row
            // unselected.
            getData().get(i).isSelect = i == selectedPosition;
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Only resets the flags and sends no notify, so visible rows keep their old highlight
        // until the adapter is refreshed.
        for (CourseShoppingGuideBean.VideoCategory.ChaptersBean chaptersBean : getData()) {
            chaptersBean.isSelect = false;
        }
    }
}
