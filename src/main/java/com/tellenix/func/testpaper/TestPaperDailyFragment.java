/*
 * Shows the daily-practice screen: a paged header with join count, accuracy and an optional
 * seven-day line chart, above a list of practice papers loaded page by page. onCreateView binds
 * the views and wires pull-to-refresh and error-reload. onViewCreated builds the header pages,
 * creates the presenter and starts the first load. The presenter then calls back into renderView,
 * renderTopView and the load-more methods. Every refresh path resets the shared page counter
 * mPageNo to 1, and each page shown advances it. A local broadcast named topic_page_destroy
 * triggers the same refresh, and onDestroyView releases the receiver, the bindings and the
 * presenter in that order.
 */
package com.tellenix.func.testpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.util.CollectionUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 每日一练的页面
 */
public class TestPaperDailyFragment extends Fragment implements DailyTrainingView {

    private String TAG = TestPaperDailyFragment.class.getSimpleName();
    @BindView(R.id.changeFaces)
    StateFrameLayout mChangeFace;
    @BindView(R.id.rc_everyday_list)
    RecyclerView mDailyRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.nest_scroll_view)
    NestedScrollView mNestScrollView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Replaced by a new adapter on every renderView call; loadMoreItemRemote, showLoadEnd and
     * showLoadMoreError act on whichever adapter was built last.
     */
    private DailyTrainingAdapter mDailyTrainingAdapter;
    /**
     * Host activity cast in onAttach and passed to the presenter constructor in onViewCreated.
     */
    private DailyTrainingHost dailyTrainingPage;
    private DailyTrainingPresenter mTestPresenter;
    private Unbinder unbinder;
    /**
     * First header page, always placed at index 0 of topViewList; it holds the join-count,
     * accuracy and chart-link text views.
     */
    private View joinView;
    TextView tvJoinNum;
    TextView tvAccuracy;
    TextView tvToLineChart;
    /**
     * Second header page, inflated from its own layout and cast to LineView; it is added to the
     * pager only when seven-day data is non-empty.
     */
    private LineView lineView;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it lives exactly as long
     * as the view.
     */
    private BroadcastReceiver receiver;

    /**
     * Pages handed to viewPagerAdaper; renderTopView rebuilds the list from scratch, so it holds
     * either one view or two.
     */
    private List<View> topViewList = new ArrayList<>();
    private TopViewPagerAdapter viewPagerAdaper = new TopViewPagerAdapter();
    /**
     * Next page number to request. Refreshes set it to 1, and renderView and loadMoreItemRemote
     * each add one after a page is shown: page 1 renders and the counter becomes 2, so the first
     * load-more asks for page 2, and that result makes it 3.
     */
    private int mPageNo = 1;

    /**
     * Arguments bundle is empty; the fragment takes all its data from the presenter.
     */
    public static TestPaperDailyFragment newInstance() {
        Bundle bundle = new Bundle();
        TestPaperDailyFragment fragment = new TestPaperDailyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.test_paper_daily_fragment, container, false);
        // Must run before any @BindView field below is touched, since the fields stay null until
        // bound.
        unbinder = ButterKnife.bind(this, root);

        //刷新更多安卓样式
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.yellow, R.color.purple, R.color.wechatGreen);
        //下拉刷新的触发距离，此处设为100px
        swipeRefresh.setDistanceToTriggerSync(100);
        // Pull-to-refresh restarts paging at 1, then reloads the header as a separate presenter
        // call, because the list and the header are fetched independently.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                mTestPresenter.refresh();
                mTestPresenter.loadTopView();
            }
        });

        // Retry from the error state reloads the list and header but leaves mPageNo unchanged,
        // unlike the refresh and broadcast paths.
        mChangeFace.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                mTestPresenter.reload();
                mTestPresenter.loadTopView();
            }
        });
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // DailyTrainingHost.
        dailyTrainingPage = (DailyTrainingHost) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Header views are inflated with no parent; the pager adapter attaches them when it shows
        // each page.
        joinView = getLayoutInflater().inflate(R.layout.view_test_paper_daily_top, null);
        lineView = (LineView) getLayoutInflater().inflate(R.layout.view_test_paper_daily_top_line, null);
        tvToLineChart = joinView.findViewById(R.id.tv_to_linechart);
        tvToLineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
        tvJoinNum = (TextView) joinView.findViewById(R.id.tv_join_num);
        tvAccuracy = (TextView) joinView.findViewById(R.id.tv_accuracy);
        // The adapter is set before the presenter starts, so renderTopView can hand pages to it as
        // soon as data arrives.
        viewPager.setAdapter(viewPagerAdaper);
        // The presenter is created here, after onCreateView, so the refresh and reload listeners
        // registered there depend on it existing by the time a user can trigger them.
        mTestPresenter = new DailyTrainingPresenterImpl(this, dailyTrainingPage, new TestPaperModel());
        mTestPresenter.start();
        mTestPresenter.loadTopView();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards against a broadcast arriving before the presenter exists; the handling
                // then mirrors pull-to-refresh.
                if (mTestPresenter != null) {
                    mPageNo = 1;
                    mTestPresenter.refresh();
                    mTestPresenter.loadTopView();
                }
            }
        };
        // LocalBroadcastManager only delivers broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("topic_page_destroy"));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(TestPaperBean testPaperBean) {
        Log.d(TAG, testPaperBean.toJson());
        // Each render builds a fresh adapter from the bean's list, discarding any previously
        // loaded pages.
        mDailyTrainingAdapter = new DailyTrainingAdapter(testPaperBean.getList());
        mDailyTrainingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped item delegates to its own view state, which decides what action the tap
                // performs.
                TestPaperItemBean testPaperItemBean = (TestPaperItemBean) adapter.getItem(position);
                if (testPaperItemBean != null) {
                    testPaperItemBean.getViewState(requireContext()).onAction(requireContext(), testPaperItemBean);
                }
            }
        });
        // The adapter is bound to the RecyclerView before the load-more listener is attached to
        // that same view.
        mDailyTrainingAdapter.bindToRecyclerView(mDailyRecyclerView);
        mDailyTrainingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mTestPresenter.loadMore(mPageNo);
            }
        }, mDailyRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        mDailyRecyclerView.setLayoutManager(linearLayoutManager);
        mDailyTrainingAdapter.notifyDataSetChanged();
        // First page is now shown, so the next load-more request targets the following page.
        ++mPageNo;
    }

    @Override
    public void setLoadingIndicator(boolean running) {
        swipeRefresh.setRefreshing(running);
    }

    @Override
    public void setViewStatus(StateFrameLayout.ViewState status) {
        mChangeFace.showViewState(status);
    }

    @Override
    public void loadMoreItemRemote(List<TestPaperBean.ListBean> listBeans) {
        // The counter advances before the items are appended, so it always names the next page to
        // fetch.
        ++mPageNo;
        mDailyTrainingAdapter.addData(listBeans);
        // Clears the loading footer so the adapter can ask for another page.
        mDailyTrainingAdapter.loadMoreComplete();
    }

    @Override
    public void showLoadEnd() {
        // Marks the list as fully loaded so no further load-more requests fire.
        mDailyTrainingAdapter.loadMoreEnd();
    }

    @Override
    public void showLoadMoreError() {
        mDailyTrainingAdapter.loadMoreFail();
    }

    @Override
    public void renderTopView(String joinNum, String accuracy, List<TestPaperHistory.SevenDayBean> sevenDay) {
        // Cleared first so repeated calls do not stack duplicate header pages.
        topViewList.clear();
        // A null list and an empty list are treated alike: the chart page and its link are both
        // omitted.
        boolean isNullSevenDays = CollectionUtils.isEmpty(sevenDay);
        tvJoinNum.setText(joinNum);
        tvAccuracy.setText(accuracy);
        // The chart link is hidden when there is no chart page to show.
        tvToLineChart.setVisibility(isNullSevenDays ? View.GONE : View.VISIBLE);
        topViewList.add(joinView);
        int dayNums[] = new int[isNullSevenDays ? 0 : sevenDay.size()];
        String dates[] = new String[isNullSevenDays ? 0 : sevenDay.size()];
        if (!isNullSevenDays) {
            // Reverses the caller's list in place, so the element that arrived last becomes index
            // 0 of the chart. For three days [c, b, a], the chart plots a, b, c in that order with
            // matching date labels.
            Collections.reverse(sevenDay);
            for (int index = 0; index < sevenDay.size(); index++) {
                dayNums[index] = sevenDay.get(index).getRights();
                dates[index] = sevenDay.get(index).getRiqi();
            }
            lineView.setData(dayNums);
            lineView.setLables(dates);
            topViewList.add(lineView);
        }
        // Re-shown here because getTopViewDataError may have hidden the pager after an earlier
        // failure.
        viewPager.setVisibility(View.VISIBLE);
        viewPagerAdaper.setViews(topViewList);
    }

    @Override
    public void getTopViewDataError(boolean isError) {
        viewPager.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering happens while the fragment is still attached, which requireContext needs.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mTestPresenter != null) {
            // Detaching stops the presenter from calling back into views that unbind has just
            // cleared.
            mTestPresenter.detach();
        }
    }
}
