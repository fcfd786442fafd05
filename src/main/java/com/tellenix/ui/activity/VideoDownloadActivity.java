package com.tellenix.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.DownloadPagerAdapter;
import com.tellenix.ui.view.DownloadPagerIndicator;
import com.tellenix.video.download.VideoDownloadManager;
import com.sytatia.escode.R;

/**
 * 下载管理：已下载与下载中两个页签，底部显示可用空间.
 */
public class VideoDownloadActivity extends BaseActivity {
    @BindView(R.id.mToobar)
    Toolbar mToobar;
    @BindView(R.id.tv_free_space)
    TextView mTvFreeSpace;
    @BindView(R.id.rl_free_space)
    RelativeLayout mRlFreeSpace;
    @BindView(R.id.viewpager_download)
    ViewPager mViewpagerDownload;
    @BindView(R.id.tp_indicator)
    DownloadPagerIndicator pagerIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download);
        ButterKnife.bind(this);
        mToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mViewpagerDownload.setAdapter(new DownloadPagerAdapter(this, getSupportFragmentManager()));
        pagerIndicator.setupWithViewPager(mViewpagerDownload);
        long freeSpace = VideoDownloadManager.getInstance().getSdCradFreeSpace4VideoDownload();
        mTvFreeSpace.setText(getString(R.string.freeSpace) + Formatter.formatFileSize(this, freeSpace));
    }
}
