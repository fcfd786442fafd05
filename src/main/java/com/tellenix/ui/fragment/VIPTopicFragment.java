/*
 * Shows one chapter's exams as an expandable list, with exams as groups and their tests as
 * children. Each test is filled with its topic count and the current user's saved exam progress. A
 * tap opens the test, a share-to-unlock dialog or a purchase dialog, depending on the TopicRole
 * tagged on the row. initDataInBackground refills mData; onPostInitData then hands it to the
 * adapter, sets the title and optionally scrolls to a start position. The adapter redraws on
 * resume and on each user-permission change, and a local "topic_page_destroy" broadcast requests a
 * fresh load.
 */
package com.tellenix.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.business.XmlResourceParser;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.cleanup.AppDataCleaner;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.PageSet;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.activity.TopicPayActivity;
import com.tellenix.ui.adapter.ExamExpandableAdapter;
import com.tellenix.ui.fragment.base.ExpendableListViewFragment;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class VIPTopicFragment extends ExpendableListViewFragment implements ExpandableListView.OnChildClickListener {

    public static final String TAG = "VIPTopicFragment";
    /**
     * Read from the arguments in onCreateView. Its ordinal selects the chapter and its value
     * selects the subtitle count, so it must be set before initDataInBackground runs.
     */
    private PageSet mPageSet;
    /**
     * The same list instance goes to the adapter in setAdapter and again through setExams. Loading
     * replaces its contents, never the list itself.
     */
    private List<Exam> mData = new ArrayList<>();
    private String mSubTitle;
    private BroadcastReceiver receiver;
    /**
     * x is the group index and y is the child index of the row to show after loading. Null skips
     * the scroll.
     */
    private Point mPoint;

    /**
     * @param point 初始要滚动到的位置
     */
    public static VIPTopicFragment newInstance(PageSet pageSet, Point point) {
        // The keys "page_set" and "DATA2" must match the reads in onCreateView; point may be null.
        Bundle bundle = new Bundle();
        VIPTopicFragment fragment = new VIPTopicFragment();
        bundle.putSerializable("page_set", pageSet);
        bundle.putParcelable("DATA2", point);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The AppComponent is fetched from the application context's getSystemService under its class
     * name, and Validate.notNull throws NullPointerException if it is missing. Permission updates
     * are observed on the main thread because the handler touches the adapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppComponent appComponent=(AppComponent)context.getApplicationContext()
                .getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
        Subscription subscription=appComponent.getAppInfoBridge().observeUserPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserPermissionChanged);


        getCancelHelper().add(subscription);

    }

    /**
     * Ignores the permission value and only asks the adapter to redraw its rows. Events that
     * arrive before the adapter exists are dropped.
     */
    private void onUserPermissionChanged(IUserPermissionManager.IUserPermission permission) {
        if (this.mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set, as newInstance does; otherwise getArguments() returns null
        // and this line throws.
        mPageSet = (PageSet) getArguments().getSerializable("page_set");
        mPoint = getArguments().getParcelable("DATA2");


        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver lives with the view: it is created and registered here and unregistered in
        // onDestroyView, so broadcasts only trigger reloads while the list exists.
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshDataInBackground();
            }
        };
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(receiver, new IntentFilter("topic_page_destroy"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(receiver);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setBackgroundResource(R.color.GrayBackground);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws with the data already held; fresh database values arrive through the
        // broadcast-triggered reload.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public BaseExpandableListAdapter setAdapter() {
        return new ExamExpandableAdapter(mData);
    }

    @Override
    public Object initDataInBackground() {
        // Builds the title suffix; for example, a count of 120 gives "（共120题）", meaning 120
        // questions in total.
        mSubTitle = "（共" + AppDataCleaner.getPageSetTopicCount(getActivity(), mPageSet.getValue()) + "题）";
        try {
            XmlResourceParser resourceParser = XmlResourceParser.getInstance(getActivity());
            // Chapters are indexed by the PageSet's ordinal, so the parsed chapter order must
            // follow the enum order. An out-of-range index throws and is caught below.
            Chapter chapterInfo = resourceParser.loadChapters().get(mPageSet.ordinal());
            if (chapterInfo != null) {
                List<Exam> exams = chapterInfo.getExams();
                for (Exam exam : exams) {
                    for (Test test : exam.getTests()) {
                        // Each test gets its topic count and the current user's saved EXAM
                        // progress, looked up by username and by the test id as a string.
                        int topicCount = AppDataCleaner.getTestTopicCount(getActivity(), test.getId());
                        test.setTotal(topicCount);
                        String username=UserInfoManager.getInstance(requireContext()).getUserInfo().getUsername();
                        test.setDoTopicInfo(DatabaseProvider.getInstance(requireContext())
                                .getDoTopicInfoDao()
                                .queryDoTopicInfo(username, DoTopicInfoSerializeType.EXAM,
                                        String.valueOf(test.getId())));

                    }
                }
                // mData is replaced only after every test has been filled, so a failure part way
                // through leaves the previous list contents.
                mData.clear();
                mData.addAll(exams);
            }
        } catch (Exception e) {
            // Any failure is logged and shown as a toast, and mData is still returned; on a first
            // load it is then empty.
            LogUtil.logError(getClass(), e);
            ToastUtil2.showToast("ChapterInfo解析错误");
        }

        return mData;
    }

    @Override
    protected void onPostInitData() {
        if (mAdapter instanceof ExamExpandableAdapter){
            ((ExamExpandableAdapter) mAdapter).setExams(mData);
        }
        super.onPostInitData();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.setTitle(mSubTitle);
        }

        if (mPoint == null) return;
        // Runs 600 ms later on the list's queue. For example, Point(2, 3) expands group 2 and then
        // selects its child 3. Out-of-range positions are logged rather than crashing.
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    mExpandableListView.expandGroup(mPoint.x);
                    mExpandableListView.setSelectedChild(mPoint.x, mPoint.y, true);
                } catch (Exception e) {
                    LogUtil.logError(TAG, e);
                }
            }
        }, 600);
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The role comes from the tag on the row's tb_right view. Without a tag, returning false
        // reports the click as unhandled.
        View view=v.findViewById(R.id.tb_right);
        TopicRole topicRole = (TopicRole) view.getTag();
        if (topicRole == null) return false;

        switch (topicRole.getTopicRoleType()) {
            // VIP, Free and Taste open the test in exam mode, passing the test id, the test name
            // and the exam name.
            case VIP:
            case Free:
            case Taste:
                Test test = (Test) mAdapter.getChild(groupPosition, childPosition);
                Exam exam=(Exam) mAdapter.getGroup(groupPosition);
                ExamModePerformer.start(requireContext(), test.getId(), test.getName(), exam.getName());
                break;
            case Share:
                final String topicSetName = topicRole.getMessage();
                final int topicSetId = topicRole.getTopicSetId();
                final int requireShareCount = topicRole.getRequireShareCount();
                // With a count of 3, the message reads "分享到3个" followed by the name and "，解锁本套试题",
                // i.e. share to 3 of them to unlock this set. String.valueOf keeps MessageFormat
                // from grouping large numbers, as in "1,000".
                new AlertDialog.Builder(requireContext())
                        .setTitle("分享解锁")
                        .setMessage(MessageFormat.format("分享到{0}个{1}，解锁本套试题", String.valueOf(requireShareCount), topicSetName))
                        .setNegativeButton("取消", null)
                        .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FreeTopicFragment.share(getActivity(),topicSetName, topicRole, topicSetId);
                            }
                        }).show();
                break;
            // Pay and Default show a purchase dialog whose positive button opens TopicPayActivity.
            case Pay:
            case Default:
                new AlertDialog.Builder(requireContext())
                        .setMessage("购买VIP，更多精选题目，即可拥有，提分尽在指尖！")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TopicPayActivity.start(getContext());
                            }
                        }).show();
                break;
        }

        // Any role that reaches here, including a type with no case above, counts as handled.
        return true;
    }

    @Override
    public CharSequence setErrorMsg() {
        return "题目正在更新中";
    }

}
