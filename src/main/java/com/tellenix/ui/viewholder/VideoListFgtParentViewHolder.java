/*
 * Renders a parent row, one group of the expandable video list. bindData stores the title and the
 * expanded and selected flags, and bind turns them into the text colour, the arrow icons and the
 * visibility of the lower connector.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytatia.escode.R;

public class VideoListFgtParentViewHolder extends BaseItemViewHolder {

    @BindView(R.id.iv_left_top)
    ImageView mIvLeftTop;
    @BindView(R.id.iv_left_bottom)
    ImageView mIvLeftBottom;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.tb_right)
    ImageView mTbRight;
    @BindView(R.id.this_item)
    FrameLayout mThisItem;
    /**
     * Set by bindData and read only in bind, so bindData must come first for new values to show.
     */
    private String title;
    private boolean expanded;
    private boolean selected;

    public VideoListFgtParentViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
    }

    public void bindData(String title, boolean expanded, boolean selected) {
        this.title = title;
        this.expanded = expanded;
        this.selected = selected;
    }

    @Override
    public void bind() {
        mTvCentre.setText(title);
        // The selected group's title is drawn in the primary colour, and all others in black.
        if (selected) {
            mTvCentre.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            mTvCentre.setTextColor(context.getResources().getColor(R.color.textColorBlack));
        }
        // An expanded group shows a down arrow, a minus icon and the lower connector that links to
        // its children. A collapsed group shows a right arrow and a plus icon, and hides the
        // connector with INVISIBLE so the icon column keeps its width.
        if (expanded) {
            mTbRight.setImageResource(R.drawable.ic_arrow_down);
            mIvLeftBottom.setVisibility(View.VISIBLE);
            mIvLeftTop.setImageResource(R.drawable.ic_minus_arrow);
        } else {
            mTbRight.setImageResource(R.drawable.ic_arrow_right_small);
            mIvLeftBottom.setVisibility(View.INVISIBLE);
            mIvLeftTop.setImageResource(R.drawable.ic_plus_with_arrow);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_videolist_fgt_parent;
    }
}
