/*
 * Shows one row of the downloads list for a video that is being fetched. bind fills in the title,
 * the status icon, the progress bar, the progress text and a speed or error line from a
 * VideoDownloadInfo. It also asks VideoInfoDownloader for the video's metadata so that Picasso can
 * load the real thumbnail. As a VideoDownloadObserver it ignores callbacks for other video ids;
 * for its own video it swaps in the new info and redraws status and progress. Clicks and long
 * clicks go to the DownloadActionListener given through setClickListener, and select mode shows a
 * checkbox image whose selected state marks the row.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.listener.DownloadActionListener;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.base.BaseViewHolder2;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

public class VideoDownloadingViewHolder extends BaseViewHolder2<VideoDownloadInfo> implements VideoDownloadObserver {

    @BindView(R.id.cb_select)
    ImageView mCheckBox;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.pb_downloading)
    ProgressBar mPbDownloading;
    @BindView(R.id.tv_progress_desc)
    TextView mTvProgressDesc;
    @BindView(R.id.tv_downloading_speed)
    TextView mTvDownloadingSpeed;

    /**
     * Receives both click and long-click events; long clicks reach it only if it also implements
     * ItemLongClickListener.
     */
    private DownloadActionListener clickListener;

    public void setClickListener(DownloadActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public VideoDownloadingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    @Override
    protected void bind(VideoDownloadInfo data) {
        // updateStatus reads the field data, not the parameter, so the status icon follows
        // whatever the holder currently stores.
        updateStatus();
        mTvTitle.setText(data.getTitle());
        updateProgress(data);

        // Resetting to the placeholder first means a recycled row does not keep showing the
        // previous video's thumbnail while the metadata request for this video runs.
        mIvImage.setImageResource(R.drawable.place_download_video_image);
        VideoInfoDownloader.getInstance(mCheckBox.getContext())
                .load(mCheckBox, this.data.getVideoId(), videoInfoListener);
    }


    /**
     * Fills the progress bar and the progress text, then picks the text for the speed line by
     * status. Downloading shows the speed, Error shows a message for the failure's error code, and
     * any other status shows that status's own string.
     */
    private void updateProgress(VideoDownloadInfo data) {
        mPbDownloading.setProgress(data.getProgress());
        mTvProgressDesc.setText(data.getProgressText(mTvProgressDesc.getContext()));

        if (data.getDownloadStatus() == DownloadStatus.Downloading) {
            // A speed of zero while downloading shows the connecting text instead of "0 B/s".
            if (data.getDownloadSpeed() == 0) {
                mTvDownloadingSpeed.setText(R.string.conecting);
            } else {
                Context context = mTvDownloadingSpeed.getContext();
                // The speed is formatted by Formatter.formatFileSize into a short size string, and
                // "/s" is appended to make it a rate.
                String downloadSpeedStr = Formatter.formatFileSize(context, data.getDownloadSpeed());
                mTvDownloadingSpeed.setText(downloadSpeedStr + "/s");
            }
        } else if (data.getDownloadStatus() == DownloadStatus.Error
                && this.data.getDreamwinException() != null) {
            switch (this.data.getDreamwinException().getErrorCode()) {
                case NETWORK_ERROR:
                    mTvDownloadingSpeed.setText(R.string.video_download_network_error);
                    break;
                case PROCESS_FAIL:
                    mTvDownloadingSpeed.setText(R.string.video_download_process_fail);
                    break;
                case INVALID_REQUEST:
                    mTvDownloadingSpeed.setText(R.string.video_download_invailid_request);
                    break;
                // Any other error code leaves the speed line as it was.
                default:
                    break;
            }
        } else {
            mTvDownloadingSpeed.setText(data.getDownloadStatus().getStrRes());
        }


    }

    /**
     * The progress bar is selected only while downloading, so the selected state of its drawable
     * marks the active download.
     */
    private void updateStatus() {
        DownloadStatus downloadStatus = data.getDownloadStatus();
        mIvStatus.setImageResource(downloadStatus.getDrawbleRes());
        mPbDownloading.setSelected(downloadStatus == DownloadStatus.Downloading);
    }

    @Override
    public void onItemClick() {
        // Clicks that arrive before any data is bound are dropped.
        if (data == null) {
            return;
        }
        // Passes the bound info, the adapter position and a fixed 0 as the third argument.
        clickListener.onclick(data, getAdapterPosition(), 0);
    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            // Leaving select mode also clears the check, so the row does not come back checked the
            // next time select mode is entered.
            mCheckBox.setSelected(false);
            mCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        mCheckBox.setSelected(isChecked);
    }

    @Override
    public boolean onItemLongClick() {
        if (data == null) {
            return false;
        }
        // Returning false tells the view system that the long click was not consumed.
        if (clickListener instanceof ItemLongClickListener) {
            return ((ItemLongClickListener) clickListener).onLongClick(data, getAdapterPosition(), 0);
        } else {
            return false;
        }
    }

    /**
     * Download callbacks arrive for any video. TextUtils.equals compares ids null-safely, and only
     * a match for this row's video replaces the stored info and redraws the row.
     */
    @Override
    public void onStatusChange(String videoId, DownloadStatus downloadStatus, VideoDownloadInfo downLoadInfo) {
        if (data == null || !TextUtils.equals(videoId, this.data.getVideoId())) {
            return;
        }
        this.data = downLoadInfo;
        updateStatus();
        updateProgress(data);

    }

    /**
     * Same id filter as onStatusChange; progress changes also refresh the status so that a status
     * carried in the new info is shown.
     */
    @Override
    public void onProgressChange(String videoId, VideoDownloadInfo downloadInfo) {
        if (data == null || !TextUtils.equals(videoId, this.data.getVideoId())) {
            return;
        }
        this.data = downloadInfo;
        updateProgress(data);
        updateStatus();
    }

    /**
     * onComplete loads the image URL from the metadata with Picasso, using the placeholder both
     * while loading and on error. onFail and onCancel do nothing, so the placeholder stays.
     */
    VideoInfoDownloader.Listener videoInfoListener = new VideoInfoDownloader.Listener() {

        @Override
        public void onComplete(final CCVideoBean info, String ccVid) {
            // mIvImage becomes null once the view binding is cleared, so a late metadata reply
            // after unbinding is ignored.
            if (mIvImage == null) {
                return;
            }
            Picasso.with(mIvImage.getContext())
                    .load(info.getImage())
                    .placeholder(R.drawable.place_download_video_image)
                    .error(R.drawable.place_download_video_image)
                    .into(mIvImage);
        }

        @Override
        public void onFail(String videoId) {

        }

        @Override
        public void onCancel(String videoId) {

        }
    };


}
