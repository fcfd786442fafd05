/*
 * Hosts one tab per PageSet constant in a ViewPager. The FREE_TOPIC page is a FreeTopicFragment,
 * and every other constant gets a VIPTopicFragment for that PageSet. Pages, their order and the
 * tab titles all come from PageSet.values(), so reordering or adding constants changes the tabs
 * directly.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.enumerate.PageSet;
import com.sytatia.escode.R;

/**
 * 首页的题库：章节练习与三类试卷(模拟考试、历年真题、考前预测)各一页.
 */
public class TopicBankFragment extends Fragment {

    public static TopicBankFragment newInstance() {
        return new TopicBankFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_bank, container, false);
        ViewPager pager = view.findViewById(R.id.topic_bank_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position is the constant's ordinal, which is valid as long as getCount uses
                // the same values() length.
                PageSet pageSet = PageSet.values()[position];
                return pageSet == PageSet.FREE_TOPIC ? FreeTopicFragment.newInstance() : VIPTopicFragment.newInstance(pageSet, null);
            }

            @Override
            public int getCount() {
                return PageSet.values().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PageSet.values()[position].getStr(requireContext());
            }
        });
        TabLayout tabs = view.findViewById(R.id.topic_bank_tabs);
        // Tab labels come from getPageTitle once the pager is attached.
        tabs.setupWithViewPager(pager);
        return view;
    }
}
