/*
 * Binds one downloaded video row: the title, a thumbnail fetched asynchronously, play progress
 * text, a select radio button and a line with duration and size. setDownloadedVideo must be called
 * before bindData, which reads every value from that object.
 */
package com.tellenix.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.ui.viewholder.BaseItemViewHolder;
import com.tellenix.util.DateFormatUtil;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

public class VideoDownloadChildViewHolder extends BaseItemViewHolder {

    @BindView(R.id.cb_select)
    ImageView mCheckBox;
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_video_desc)
    TextView mTvVideoDesc;
    @BindView(R.id.tv_play_progress)
    TextView mTvPlayProgress;
    @BindView(R.id.rb_check)
    RadioButton rbCheck;
    private DownloadedVideoInfo downloadedVideo;

    public VideoDownloadChildViewHolder(Context context) {
        super(context);
        // Fills the @BindView fields from the item view, so bindData can use them.
        ButterKnife.bind(this, getItemView());
    }

    @Override
    public void bindData() {
        VideoDownloadInfo downloadInfo = downloadedVideo.getDownloadInfo();

        mTvTitle.setText(downloadInfo.getTitle());

        // Starts with the download's duration. A play record, when present, replaces it before the
        // description line is built.
        long duration = downloadInfo.getDuration();
        // Video details arrive through a callback. Only onComplete acts, so after a failure or
        // cancel the image view keeps whatever it showed before.
        VideoInfoDownloader.getInstance(mCheckBox.getContext()).load(mCheckBox, downloadedVideo.getVideoId(), new VideoInfoDownloader.Listener() {
            @Override
            public void onFail(String videoId) {

            }

            @Override
            public void onComplete(CCVideoBean info, String videoId) {
                // Returns early if unbind has already nulled the field before the callback runs.
                if (mIvImage == null) {
                    return;
                }
                String image = info.getImage();
                Picasso.with(mIvImage.getContext()).load(image)
                        .placeholder(R.drawable.place_download_video_image)
                        .error(R.drawable.place_download_video_image)
                        .into(mIvImage);
                // The tag records the image address last requested for this view.
                mIvImage.setTag(image);
            }

            @Override
            public void onCancel(String videoId) {

            }
        });

        VideoPlayInfoBean videoPlayInfoBean = downloadedVideo.getVideoPlayInfoBean();
        if (videoPlayInfoBean != null) {
            duration = videoPlayInfoBean.getDuration();
            // The selected flag is false here and true only for unwatched rows, which a state list
            // in the layout can style differently.
            mTvPlayProgress.setText("播放至" + DateFormatUtil.formatDuration(videoPlayInfoBean.getPosition()));
            mTvPlayProgress.setSelected(false);
        } else {
            mTvPlayProgress.setText("未观看");
            mTvPlayProgress.setSelected(true);
        }
        // The radio button follows isShow and isCheck on the video object, so select state lives
        // in the data, not in the holder.
        rbCheck.setVisibility(downloadedVideo.isShow ? View.VISIBLE : View.GONE);
        rbCheck.setChecked(downloadedVideo.isCheck);

        // Joins the formatted duration and the size text with a bar. The duration is the play
        // record's value when one exists.
        mTvVideoDesc.setText(String.format("%s | %s",
                DateFormatUtil.formatDuration(duration), downloadInfo.getFielSizeDesc(mTvVideoDesc.getContext())));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_downloaded_new;
    }

    public void setDownloadedVideo(DownloadedVideoInfo downloadedVideoInfo) {
        downloadedVideo = downloadedVideoInfo;
    }
}
