/*
 * Records, in a SparseArray keyed by position, the fragment the state pager adapter returns for
 * each instantiated page, and drops it when that page is destroyed. Callers can then reach the
 * live fragment of a page by its position.
 */
package com.tellenix.ui.adapter.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tellenix.util.LogUtil;

public abstract class SparseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> fragments;
    public SparseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments= new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super either returns the page's existing fragment or builds one through getItem;
        // whichever it returns is stored.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position,fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
        int size=fragments.size();
        LogUtil.debug(SparseFragmentPagerAdapter.class,"SparesArray size"+size);
    }


    @Nullable
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Returns the live map itself.
     */
    public SparseArray<Fragment> getFragments(){
        return fragments;
    }

}
