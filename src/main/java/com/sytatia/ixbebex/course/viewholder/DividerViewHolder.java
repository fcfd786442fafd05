/*
 * Shows a section header row: the bean's title text with its drawId image at the right end. A
 * divider line is hidden at adapter position 0, so the list does not open with a line.
 */
package com.sytatia.ixbebex.course.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.sytatia.ixbebex.R;

public class DividerViewHolder
        extends BaseItemViewHolder<CourseInfo.VideoDividerBean> {

    @BindView(R.id.tv_item_video_fgt_divider)
    TextView mTvItemVideoFgtDivider;
    @BindView(R.id.ll_divider)
    View mDivider;//分割线View

    public DividerViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_divider, pageNavigator);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String baseUrl, CourseInfo.VideoDividerBean bean) {
        mTvItemVideoFgtDivider.setText(bean.title);//分类标题
        // drawId fills only the right drawable slot, and 0 leaves that slot empty.
        mTvItemVideoFgtDivider.setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                bean.drawId,
                0);//绑图片

        mDivider.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
    }
}
