/*
 * A row in a video list that shows the title, a play-state icon, watch progress, the duration, an
 * optional exam-link icon and a downloaded marker. setData must be called before bindData, which
 * reads both video and playingPosition. bindData highlights the row whose adapter position equals
 * playingPosition, and it fetches the duration through VideoInfoDownloader only when no
 * CCVideoBean is cached on the video. A click on the container is reported to the
 * OnVideoClickListener with the adapter position and the video's getPolyvId value.
 */
package com.tellenix.page.videoclass;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.VideoClass;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.viewholder.SimpleViewHolder;
import com.tellenix.util.DateFormatUtil;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

public class VideoItemListViewHolder extends SimpleViewHolder {


    // 辅助显示的数据
    private int playingPosition;
    private VideoClass.Video video;
    @BindView(R.id.video_list_container)
    RelativeLayout videoListContainer;
    @BindView(R.id.iv_play_state)
    ImageView ivPlayState;
    @BindView(R.id.image_exam_url)
    ImageView imageExamUrl;
    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    @BindView(R.id.tv_video_info)
    TextView tvVideoInfo;
    @BindView(R.id.tv_download_info)
    TextView tvDownloadInfo;
    @BindView(R.id.tv_video_progress)
    TextView tvVideoProgress;
    private OnVideoClickListener clickListener;
    /**
     * Caches the bean on the video, so later binds show the duration directly instead of loading
     * again.
     */
    private VideoInfoDownloader.Listener downloadListener = new VideoInfoDownloader.Listener() {
        @Override
        public void onCancel(String videoId) {

        }

        @Override
        public void onComplete(CCVideoBean ccVideoBean, String videoId) {
            video.cCVideoInfo = ccVideoBean;
            showDuration(ccVideoBean);
        }

        @Override
        public void onFail(String videoId) {
        }
    };

    public void setClickListener(OnVideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public VideoItemListViewHolder(View parent) {
        super(parent);
        ButterKnife.bind(this, parent);
    }

    @Override
    public void bindData() {
        tvVideoTitle.setText(video.getTitle());
        // Only the row whose adapter position equals playingPosition is highlighted: the title and
        // progress views get the selected state and the play icon is tinted with the accent color.
        // Every other row is reset, which matters because holders are reused.
        if (getAdapterPosition() == playingPosition) {
            tvVideoTitle.setSelected(true);
            tvVideoProgress.setSelected(true);
            // DrawableCompat.wrap returns a drawable that setTint can color on any API level.
            Drawable wrapDrawableToTint = DrawableCompat.wrap(ivPlayState.getResources().getDrawable(R.drawable.icon_video_list_play));
            DrawableCompat.setTint(wrapDrawableToTint, ivPlayState.getResources().getColor(R.color.colorAccent));
            ivPlayState.setImageDrawable(wrapDrawableToTint);
        } else {
            tvVideoTitle.setSelected(false);
            tvVideoProgress.setSelected(false);
            ivPlayState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_list_not_star));
        }
        updateProgress();
        if (video.cCVideoInfo == null) {
            tvVideoInfo.setText(R.string.string_loading);
            VideoInfoDownloader
                    .getInstance(context)
                    .load(tvVideoInfo, video.getPolyvId(), downloadListener);
        } else {
            showDuration(video.cCVideoInfo);
        }

        //处理真题url
        boolean validUrl = URLUtil.isNetworkUrl(video.examUrl);
        if (validUrl) {
            imageExamUrl.setVisibility(View.VISIBLE);
            // A new listener is set on each bind; it reads video when clicked.
            imageExamUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppComponent.obtain(v.getContext()).getPageNavigator().startBrowser(v.getContext(), video.examUrl);
                }
            });
        } else {
            imageExamUrl.setVisibility(View.GONE);
        }

        //处理下载状态
        updateDownloadStatus();
    }

    public void updateDownloadStatus() {
        // The marker appears only for a Finished download; any other state, or no download info,
        // hides it.
        if (video.videoDownloadInfo != null) {
            if (video.videoDownloadInfo.getDownloadStatus() == DownloadStatus.Finished) {
                tvDownloadInfo.setVisibility(View.VISIBLE);
            } else {
                tvDownloadInfo.setVisibility(View.GONE);
            }
        } else {
            tvDownloadInfo.setVisibility(View.GONE);
        }
    }

    public void setData(VideoClass.Video video, int playingPosition) {
        this.video = video;
        this.playingPosition = playingPosition;
    }

    /**
     * 展示视频时长
     */
    private void showDuration(CCVideoBean poVideo) {
        if (tvVideoInfo == null) {
            return;
        }
        // The formatted duration gets a prefix and is followed by a tab character.
        String videoDuration = DateFormatUtil.formatDuration(poVideo.getDuration());
        tvVideoInfo.setText("时长:" + videoDuration + "\t");
    }

    @OnClick(R.id.video_list_container)
    public void onViewClicked() {
        // Does nothing until setClickListener has been called.
        if (null != clickListener) {
            clickListener.onVideoClick(getAdapterPosition(), video.getPolyvId());
        }
    }

    public void updateProgress() {
        // progress is a percentage: 0 clears the text, 100 shows the finished label, and any other
        // value shows the played prefix with a percent sign, so 37 gives the prefix followed by
        // "37%".
        if (video.progress == 0) {
            tvVideoProgress.setText(null);
        } else if (video.progress == 100) {
            tvVideoProgress.setText("已播完");
        } else {
            tvVideoProgress.setText("已播:".concat(video.progress + "%"));
        }
    }

    /**
     * Receives the adapter position and the video's getPolyvId value.
     */
    public interface OnVideoClickListener {
        void onVideoClick(int adapterPosition, String videoId);
    }
}
