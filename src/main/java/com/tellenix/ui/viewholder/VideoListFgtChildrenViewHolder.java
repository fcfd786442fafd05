/*
 * Renders one child row, a single video, of an expandable video list. The caller stores values
 * with bindData and then calls bind to apply them to the views. bind sets the left connector's
 * visibility, the selected highlight, the title and a finished label. It shows the duration from
 * the video's cached metadata, or shows loading text and fetches the metadata, caching it on the
 * video item. As a VideoDownloadObserver, a status change for this row's polyv id re-runs bind,
 * while a progress change only stores the new info.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.VideoClass;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.DateFormatUtil;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

public class VideoListFgtChildrenViewHolder extends BaseItemViewHolder implements VideoDownloadObserver {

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
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;

    private boolean hideLeftBottom;
    private boolean selected;
    private VideoClass.Video videoItem;
    /**
     * Null when the video has no download record; bind then shows no status text.
     */
    @Nullable
    private VideoDownloadInfo downloadInfo;

    public VideoListFgtChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getItemView());
    }

    private void showDuration(CCVideoBean info) {
        // Guards against a metadata reply that arrives after unbind has nulled the view.
        if (mTvDuration == null) return;

        String duration = DateFormatUtil.formatDuration(info.getDuration());
        mTvDuration.setText(duration);
    }

    /**
     * Only stores the values; nothing on screen changes until bind runs.
     */
    public void bindData(boolean hideLeftBottom, boolean selected, VideoClass.Video videoItem, @Nullable VideoDownloadInfo downloadInfo) {
        this.hideLeftBottom = hideLeftBottom;
        this.selected = selected;
        this.videoItem = videoItem;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void bind() {

        if (hideLeftBottom) {
            // INVISIBLE, unlike GONE, keeps the icon's space, so the row layout does not shift for
            // the last child.
            mTbLeftBottom.setVisibility(View.INVISIBLE);
        } else {
            mTbLeftBottom.setVisibility(View.VISIBLE);
        }

        // Setting selected on these views lets their state-based drawables and colours mark the
        // current video.
        mTbLeftCenter.setSelected(selected);
        mTvCentre.setSelected(selected);
        mTvDuration.setSelected(selected);
        mTvStatus.setSelected(selected);

        mTvCentre.setText(videoItem.getTitle());

        if (downloadInfo != null) {
            // Only a Finished status shows a label (the Finished status string); any other status
            // clears the text.
            mTvStatus.setText(downloadInfo.getDownloadStatus() == DownloadStatus.Finished ? context.getString(DownloadStatus.Finished.getStrRes()) : null);
        } else {
            mTvStatus.setText(null);
        }

        // Metadata cached on the video item means later binds of the same item skip the network
        // request.
        CCVideoBean videoInfo = videoItem.getCCVideoInfo();
        if (videoInfo == null) {
            mTvDuration.setText(R.string.string_loading);
            VideoInfoDownloader.getInstance(context).load(mTvDuration, videoItem.getPolyvId(), videoInfoListener);
        } else {
            showDuration(videoInfo);
        }

    }

    VideoInfoDownloader.Listener videoInfoListener = new VideoInfoDownloader.Listener() {

        @Override
        public void onComplete(CCVideoBean info, String videoId) {
            // Caching the result on the item lets the next bind show the duration directly; onFail
            // and onCancel leave the loading text in place.
            videoItem.setCCVideoInfo(info);
            showDuration(info);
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
        return R.layout.item_videolist_fgt_children;
    }

    @Override
    public void onStatusChange(String videoId, DownloadStatus downloadStatus, VideoDownloadInfo downLoadInfo) {
        // Matches on the polyv id, the same id used to request the metadata.
        if (this.videoItem == null || !TextUtils.equals(videoItem.getPolyvId(), videoId)) {
            return;
        }
        this.downloadInfo = downLoadInfo;
        // A full rebind redraws the status label and, if the metadata is still missing, requests
        // it again.
        bind();
    }

    @Override
    public void onProgressChange(String videoId, VideoDownloadInfo downloadInfo) {
        if (this.videoItem == null || !TextUtils.equals(videoItem.getPolyvId(), videoId)) {
            return;
        }
        // Progress is stored but not drawn, because the status label depends only on the status;
        // the next bind uses it.
        this.downloadInfo = downloadInfo;
    }
}
