/*
 * Pages a ViewPager between two fixed fragments, one for downloaded classes and one for videos
 * still downloading, each titled with a string resource read through the activity.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.ui.fragment.VideoDownloadClassFragment;
import com.tellenix.ui.fragment.VideoDownloadingFragment;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;

/**
 * 视频下载页面的V容器ViewPager所对应的Adapter
 */
public class DownloadPagerAdapter extends FragmentPagerAdapter {
    /**
     * Both fragments are made once, when the adapter is built, and each pair keeps its title
     * resource next to its page; position 0 is the downloaded page and position 1 the downloading
     * page.
     */
    List<Pair<Integer, Fragment>> pages = Arrays.asList(
            new Pair<Integer, Fragment>(R.string.downlowned, VideoDownloadClassFragment.newInstance()),//已下载
            new Pair<Integer, Fragment>(R.string.downloading, VideoDownloadingFragment.newInstance()));//下载中

    private VideoDownloadActivity activity;

    public DownloadPagerAdapter(VideoDownloadActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).second;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is resolved from its resource id on every call, so it follows the activity's
        // current resources.
        return activity.getString(pages.get(position).first);
    }
}
