/*
 * Renders one video row in the popup for choosing downloads. The constructor binds the views and
 * makes a row tap report the status icon view, the video and its current download info to an
 * ItemImageBinder. bindData stores the row values, and bind shows the title, a status icon chosen
 * from download permission and status, and the file size for the stored size type. Every bind
 * fetches that size through VideoInfoDownloader. As a VideoDownloadObserver, status changes for
 * this row's polyv id re-run bind, while progress changes only store the new info.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.VideoClass;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.adapter.VideoSelectDownloadAdapter;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

public class VideoSelectDownloadChildrenViewHolder extends BaseItemViewHolder implements VideoDownloadObserver {

    @BindView(R.id.ll_video_list_item)
    View mLlVideoItem;
    @BindView(R.id.tb_left_top)
    ImageView mTbLeftTop;
    @BindView(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    @BindView(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.tv_file_size)
    TextView mTvFileSize;

    private boolean hideLeftBottom;
    /**
     * Passed to getDownloadFileSize to choose which file's size is shown.
     */
    private int sizeType;
    private VideoClass.Video videoItem;
    @Nullable
    private VideoDownloadInfo downloadInfo;
    /**
     * Optional; taps are ignored while it is null.
     */
    private VideoSelectDownloadAdapter.ItemImageBinder itemClickListener;

    public VideoSelectDownloadChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
        // The handler reads videoItem and downloadInfo when the tap happens, so it reports the
        // latest values from bindData or the observer callbacks.
        mLlVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mIvStatus, videoItem, downloadInfo);
                }
            }
        });
    }

    /**
     * Returns the holder so it can be chained after construction.
     */
    public VideoSelectDownloadChildrenViewHolder setItemClickListener(VideoSelectDownloadAdapter.ItemImageBinder itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Only stores the values; bind must run afterwards to show them.
     */
    public void bindData(boolean hideLeftBottom, int sizeType, VideoClass.Video videoItem, @Nullable VideoDownloadInfo downloadInfo) {
        this.hideLeftBottom = hideLeftBottom;
        this.sizeType = sizeType;
        this.videoItem = videoItem;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void bind() {

        // INVISIBLE keeps the connector's space so the rows stay aligned.
        if (hideLeftBottom) {
            mTbLeftBottom.setVisibility(View.INVISIBLE);
        } else {
            mTbLeftBottom.setVisibility(View.VISIBLE);
        }

        mTvCentre.setText(videoItem.getTitle());

        updateStatus(downloadInfo);
        // No metadata is cached on the item here, so every bind, including the rebinds from status
        // changes, shows loading text and requests the size again.
        mTvFileSize.setText(R.string.string_loading);
        VideoInfoDownloader.getInstance(context).load(mTvFileSize, videoItem.getPolyvId(), videoInfoListener);
    }

    /**
     * Permission wins over any download state: a video without download rights always shows the
     * no-permission icon. Otherwise the status decides, and with no download record the plain
     * download icon is shown.
     */
    private void updateStatus(VideoDownloadInfo downloadInfo) {
        if (!videoItem.haveDownloadRole()) {
            mIvStatus.setImageResource(R.drawable.ic_download_no_permission);
        } else if (downloadInfo != null) {
            updateStatusIcon(downloadInfo);
        } else {
            mIvStatus.setImageResource(R.drawable.ic_download);
        }

    }

    /**
     * Waiting and Downloading use animation drawables, which setImageResource does not start, so
     * they are started explicitly. Paused offers resume, Error offers redownload, and Canceled
     * returns to the plain download icon. A status not listed here keeps the previous icon.
     */
    private void updateStatusIcon(VideoDownloadInfo downLoadInfo) {
        switch (downLoadInfo.getDownloadStatus()) {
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

    /**
     * Only an AnimationDrawable is started; any other drawable is left alone.
     */
    private void startAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    VideoInfoDownloader.Listener videoInfoListener = new VideoInfoDownloader.Listener() {

        @Override
        public void onComplete(CCVideoBean info, String videoId) {

            // Skips a missing result or a reply that arrives after unbind has nulled the view.
            if (info == null || mTvFileSize == null) {
                return;
            }
            // The size for the stored sizeType is formatted into a short human-readable string
            // such as "12 MB".
            String fileSize = Formatter.formatFileSize(context, info.getDownloadFileSize(sizeType));
            mTvFileSize.setText(fileSize);
        }

        @Override
        public void onFail(String videoId) {

        }

        @Override
        public void onCancel(String videoId) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.item_videodownload_popup_children;
    }

    @Override
    public void onStatusChange(String videoId, DownloadStatus downloadStatus, VideoDownloadInfo downLoadInfo) {
        // Matches on the polyv id, the same id used for the metadata request.
        if (this.videoItem == null || !TextUtils.equals(videoItem.getPolyvId(), videoId)) {
            return;
        }
        this.downloadInfo = downLoadInfo;
        // A full rebind updates the icon and also restarts the file-size request.
        bind();
    }

    @Override
    public void onProgressChange(String videoId, VideoDownloadInfo downloadInfo) {
        if (this.videoItem == null || !TextUtils.equals(videoItem.getPolyvId(), videoId)) {
            return;
        }
        // Only stored; the icon changes on the next bind, while a tap already passes this newer
        // info to the listener.
        this.downloadInfo = downloadInfo;
    }
}
