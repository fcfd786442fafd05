/*
 * A row for choosing videos to download: it shows the title, a status icon derived from download
 * permission and download state, and a file size fetched asynchronously through
 * VideoInfoDownloader. bind stores the position and the video, sets the icon, and starts a load
 * whose listener writes the size text when it completes. refresh re-derives only the icon for the
 * last bound video. ButterKnife injects the views in the constructor.
 */
package com.tellenix.page.videoclass;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.VideoClass;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

/**
 * 下载管理，视频选择的viewholder
 *
 */
public class VideoDownloadViewHolder extends BaseViewHolder {

    /**
     * Set on each bind and read by the listener when the size arrives, not when the load was
     * started.
     */
    private int position;
    private VideoClass.Video video;
    @BindView(R.id.ll_video_list_item)
    View mLlVideoItem;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.tv_file_size)
    TextView mTvFileSize;
    /**
     * Created once per holder and passed to every load. A null bean leaves the loading text in
     * place.
     */
    private VideoInfoDownloader.Listener downloadListener = new VideoInfoDownloader.Listener() {
        @Override
        public void onCancel(String videoId) {

        }

        @Override
        public void onComplete(CCVideoBean ccVideoBean, String videoId) {
            if (ccVideoBean == null) {
                return;
            }
            if (mTvFileSize != null) {
                mTvFileSize.setText(ccVideoBean.getDownloadFileSizeText(itemView.getContext(), position));
            }
        }

        @Override
        public void onFail(String videoId) {
        }

    };

    public VideoDownloadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_download_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(int position, VideoClass.Video video) {
        this.position = position;
        this.video = video;
        mTvCentre.setText(video.getTitle());
        updateStatus(video);
        // The loading text stays until the listener replaces it; the same view is also passed to
        // load as its target.
        mTvFileSize.setText(R.string.string_loading);
        VideoInfoDownloader
                .getInstance(mTvCentre.getContext())
                .load(mTvFileSize, video.getVideoId(), downloadListener);
    }

    public void refresh() {
        if (this.video != null) {
            updateStatus(video);
        }
    }

    /**
     * 设置状态
     */
    void updateStatus(VideoClass.Video video) {
        // Permission is checked first, so a video without download rights shows the no-permission
        // icon even if it has download info.
        if (!video.haveDownloadRole()) {
            mIvStatus.setImageResource(R.drawable.ic_download_no_permission);
        } else if (video.videoDownloadInfo != null) {
            updateStatusByInfo(video.videoDownloadInfo);
        } else {
            mIvStatus.setImageResource(R.drawable.ic_download);
        }
    }

    private void updateStatusByInfo(VideoDownloadInfo videoDownloadInfo) {
        // Waiting and Downloading use animation drawables that must be started explicitly, while
        // the other states use static icons. Canceled shows the same icon as a video that was
        // never downloaded.
        switch (videoDownloadInfo.getDownloadStatus()) {
            case Waiting:
                mIvStatus.setImageResource(R.drawable.anim_download_btn_waiting);
                startAnimation(mIvStatus);
                break;
            case Downloading:
                mIvStatus.setImageResource(R.drawable.anim_download_btn_downloading);
                startAnimation(mIvStatus);
                break;
            case Paused:
                mIvStatus.setImageResource(R.drawable.ic_resume);
                break;
            case Finished:
                mIvStatus.setImageResource(R.drawable.ic_download_finish);
                break;
            case Error:
                mIvStatus.setImageResource(R.drawable.ic_redownload);
                break;
            case Canceled:
                mIvStatus.setImageResource(R.drawable.ic_download);
                break;
        }
    }

    private void startAnimation(ImageView ivStatus) {
        Drawable drawable = ivStatus.getDrawable();
        // Only an AnimationDrawable is started; a static icon is left as it is.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
