/*
 * Lists the units of the question bank as groups and their chapters as children, and opens a
 * practice page for a tapped chapter unless the unit still has to be unlocked by sharing. Loading
 * goes through the base fragment: initDataInBackground fetches units for the current user and
 * product type into mUnits, and onPostInitData copies them into mShownUnits. The adapter and the
 * click handler read only mShownUnits. The list is reloaded after a share and whenever a
 * topic_page_destroy local broadcast arrives.
 */
package com.tellenix.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tellenix.bean.TopicRole;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.ui.fragment.base.ExpendableListViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 章节练习：题库数据中的单元与章节，点击章节开始练习；需分享解锁的单元先分享.
 */
public class FreeTopicFragment extends ExpendableListViewFragment implements ExpandableListView.OnChildClickListener {

    private static final String DEFAULT_SHARE_URL = "http://www.topicapp.example";

    /**
     * Filled during loading under its own lock; the adapter never reads it.
     */
    private final List<TopicUnit> mUnits = new ArrayList<>();
    /**
     * What the list shows. It is replaced only in onPostInitData, so group and child positions
     * from the list index straight into it.
     */
    private final List<TopicUnit> mShownUnits = new ArrayList<>();
    /**
     * Held so that onDestroyView unregisters the same instance that onViewCreated registered.
     */
    private BroadcastReceiver receiver;

    public static FreeTopicFragment newInstance() {
        return new FreeTopicFragment();
    }

    /**
     * 分享一套题，分享后记一次分享解锁
     */
    public static void share(FragmentActivity activity, String topicSetName, TopicRole topicRole, int topicSetId) {
        // An empty or null share URL on the role falls back to DEFAULT_SHARE_URL.
        String url = TextUtils.isEmpty(topicRole.getShareUrl()) ? DEFAULT_SHARE_URL : topicRole.getShareUrl();
        ShareManager.getInstance(activity).share(activity, "分享解锁《" + topicSetName + "》", topicSetName, null, url, null, null);
        // The share for topicSetId is counted in the same call that starts sharing, without any
        // result from ShareManager.
        TopicRoleType.addShareCountInSp(activity, topicSetId, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExpandableListView.setOnChildClickListener(this);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshDataInBackground();
            }
        };
        // Registered once per view and paired with the unregister in onDestroyView, so a recreated
        // view leaves no earlier receiver behind.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("topic_page_destroy"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    @Override
    public BaseExpandableListAdapter setAdapter() {
        return new UnitAdapter();
    }

    @Override
    public Object initDataInBackground() {
        AppComponent appComponent = AppComponent.obtain(requireContext());
        IAppInfoBridge appInfoBridge = appComponent.getAppInfoBridge();
        List<TopicUnit> units = appComponent.getTopicDataBridge().getTopicUnit(requireContext(),
                appInfoBridge.getUserInfo().getUsername(), 0, appInfoBridge.getProductInfo().getProductType());
        // The lock keeps onPostInitData from copying a half-filled list.
        synchronized (mUnits) {
            mUnits.clear();
            mUnits.addAll(units);
        }
        return units;
    }

    @Override
    protected void onPostInitData() {
        // The copy happens before super is called, so whatever the base class does after loading
        // already sees the new units.
        synchronized (mUnits) {
            mShownUnits.clear();
            mShownUnits.addAll(mUnits);
        }
        super.onPostInitData();
    }

    @Override
    public CharSequence setErrorMsg() {
        return "题目正在更新中";
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final TopicUnit unit = mShownUnits.get(groupPosition);
        TopicUnit.TopicChapter chapter = unit.getSections().get(childPosition);
        // Locked units show an unlock dialog instead of opening the chapter. The dialog body falls
        // back to the unit name when the unit has no extsdesc text.
        if (unit.isNeedShare()) {
            final TopicRole topicRole = new TopicRole(TopicRoleType.Share, unit.getName(), unit.getId(), TopicRole.REQUIRE_SHARE_COUNT, unit.getExtsurl());
            new AlertDialog.Builder(requireContext())
                    .setTitle("分享解锁")
                    .setMessage(TextUtils.isEmpty(unit.getExtsdesc()) ? unit.getName() : unit.getExtsdesc())
                    .setNegativeButton("取消", null)
                    .setPositiveButton("分享", (dialog, which) -> {
                        share(getActivity(), unit.getName(), topicRole, unit.getId());
                        // Reloading after sharing reads the unit's isNeedShare state and its group
                        // label again.
                        refreshDataInBackground();
                    }).show();
            // Returning true in both branches marks the click as handled.
            return true;
        }
        ITopicDataBridge bridge = AppComponent.obtain(requireContext()).getTopicDataBridge();
        bridge.startFreeTopicPage(requireContext(), chapter.getId(), chapter.getName(), unit.getName());
        return true;
    }

    private class UnitAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mShownUnits.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mShownUnits.get(groupPosition).getSections().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mShownUnits.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mShownUnits.get(groupPosition).getSections().get(childPosition);
        }

        /**
         * Group ids are plain positions while child ids are chapter ids. With hasStableIds false,
         * the list is not told these ids persist across data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return mShownUnits.get(groupPosition).getSections().get(childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows use the platform simple layouts and reuse convertView, setting the text on
                // every call.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            }
            // Locked units get 分享解锁 appended to their name.
            TopicUnit unit = mShownUnits.get(groupPosition);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(unit.isNeedShare() ? unit.getName() + "（分享解锁）" : unit.getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TopicUnit.TopicChapter chapter = mShownUnits.get(groupPosition).getSections().get(childPosition);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(chapter.getName());
            // With no record only the total shows. Otherwise the zero-based record position is
            // shown one-based: 30 topics stopped at position 4 reads 共30题  做到第5题.
            TopicRecord record = chapter.getDoTopicInfo();
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(record == null
                    ? String.format(Locale.CHINA, "共%d题", chapter.getTotal())
                    : String.format(Locale.CHINA, "共%d题  做到第%d题", chapter.getTotal(), record.getPosition() + 1));
            return convertView;
        }

        /**
         * Must stay true: non-selectable children are disabled, and their clicks never reach
         * onChildClick.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
