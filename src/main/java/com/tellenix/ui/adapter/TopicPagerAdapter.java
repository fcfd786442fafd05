/*
 * Pages the topics one per page, creating a TopicCellFragment for each index from 0 to count minus
 * 1; the page count is fixed at construction.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.tellenix.ui.adapter.base.SparseFragmentPagerAdapter;
import com.tellenix.ui.fragment.TopicCellFragment;

/**
 * 做题页面的翻页，每一页是一道题.
 */
public class TopicPagerAdapter extends SparseFragmentPagerAdapter {

    private final int count;

    public TopicPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return TopicCellFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * 当前存在的页面，key为页码
     */
    public SparseArray<Fragment> getActiveFragments() {
        // Returns the superclass's sparse map, so only pages that currently exist are present.
        return getFragments();
    }
}
