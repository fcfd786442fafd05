/*
 * Binds a chapter header row in the downloaded-video list: the chapter name, an arrow showing
 * whether the chapter is expanded, and a select radio button driven by flags on the chapter.
 * setChapter must supply both the chapter and its expanded state before bindData runs.
 */
package com.tellenix.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.ui.viewholder.BaseItemViewHolder;
import com.tellenix.video.model.VideoDownloadedChapter;
import com.sytatia.escode.R;

public class VideoDownloadParentViewHolder extends BaseItemViewHolder {

    @BindView(R.id.tv_chapter_name)
    TextView tvChapterName;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rb_check)
    RadioButton rbCheck;
    private VideoDownloadedChapter chapter;
    private boolean expanded;

    public VideoDownloadParentViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
    }

    @Override
    public void bindData() {
        tvChapterName.setText(chapter.getChapterName());
        // Down arrow when expanded, right arrow when collapsed. The flag comes from setChapter,
        // not from the chapter object.
        if (expanded) {
            ivRight.setImageResource(R.drawable.ic_arrow_down_download);
        } else {
            ivRight.setImageResource(R.drawable.ic_arrow_right_download);
        }

        // As in the child rows, visibility and check state come from the data object.
        rbCheck.setVisibility(chapter.isShow() ? View.VISIBLE : View.GONE);
        rbCheck.setChecked(chapter.isCheck());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_download_parent;
    }

    public void setChapter(VideoDownloadedChapter chapter, boolean expanded) {
        this.chapter = chapter;
        this.expanded = expanded;
    }
}
