/*
 * Serves a fixed list of title and fragment pairs to a view pager. The constructor copies the
 * given list, and the page count, page lookup and title lookup all index that copy, while the
 * parent class tracks which fragments are currently live.
 */
package com.tellenix.ui.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;

import com.tellenix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerListAdapter extends SparseFragmentPagerAdapter {
    private final ArrayList<Pair<CharSequence, Fragment>> pageItems = new ArrayList<>();


    public FragmentPagerListAdapter(FragmentManager fm, List<Pair<CharSequence, Fragment>> pageItems) {
        super(fm);
        // When CollectionUtils reports the input empty, the adapter has zero pages. Otherwise the
        // pairs are copied into a new list, so adding to or removing from the caller's list later
        // does not change the pages.
        if(!CollectionUtils.isEmpty(pageItems)){
            this.pageItems.clear();
            this.pageItems.addAll(pageItems);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 makes ArrayList.get throw.
        return pageItems.get(position).second;
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageItems.get(position).first;
    }
}
