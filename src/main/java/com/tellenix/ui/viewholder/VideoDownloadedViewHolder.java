/*
 * Renders a downloaded video row and reports long presses on it. setVideoInfo goes through
 * setData, which keeps the item in the base class's data field and then calls bind. The adapter
 * pushes select mode and checked state in through setSelectMode and setChecked, and these only
 * touch the selection box. A long press reaches onItemLongClick only after the adapter declines
 * it, and is then passed to the listener set by setLongClickListener.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.base.BaseViewHolder2;
import com.tellenix.util.DateFormatUtil;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.sytatia.escode.R;

/**
 * 已下载视频的一行：标题、大小与播放进度，多选模式下显示选择框.
 */
public class VideoDownloadedViewHolder extends BaseViewHolder2<DownloadedVideoInfo> {
    private final ImageView mCheckBox;
    private final TextView mTvTitle;
    private final TextView mTvVideoDesc;
    private ItemLongClickListener<DownloadedVideoInfo> longClickListener;

    public VideoDownloadedViewHolder(View itemView) {
        super(itemView);
        mCheckBox = itemView.findViewById(R.id.cb_select);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvVideoDesc = itemView.findViewById(R.id.tv_video_desc);
    }

    public void setLongClickListener(ItemLongClickListener<DownloadedVideoInfo> longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setVideoInfo(DownloadedVideoInfo videoInfo) {
        setData(videoInfo);
    }

    @Override
    protected void bind(DownloadedVideoInfo data) {
        mTvTitle.setText(data.getTitle());
        VideoPlayInfoBean playInfo = data.getVideoPlayInfoBean();
        // With no saved play record the row says not watched. Otherwise the saved position is
        // formatted as a duration, so 125000 ms gives "播放至02:05".
        String played = playInfo == null ? "未观看" : "播放至" + DateFormatUtil.formatDuration(playInfo.getPosition());
        mTvVideoDesc.setText(data.getDownloadInfo().getFielSizeDesc(itemView.getContext()) + " | " + played);
    }

    @Override
    public boolean onItemLongClick() {
        // Returns false, leaving the press unhandled, when no data has been bound or no listener
        // is set. The trailing 0 is passed to the listener as it is.
        return data != null && longClickListener != null && longClickListener.onLongClick(data, getAdapterPosition(), 0);
    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        mCheckBox.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        // Leaving select mode also clears the selection, so returning to select mode later starts
        // unchecked.
        if (!isSelectMode) {
            mCheckBox.setSelected(false);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        mCheckBox.setSelected(isChecked);
    }
}
