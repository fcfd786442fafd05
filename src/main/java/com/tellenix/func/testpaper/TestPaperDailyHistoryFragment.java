/*
 * Shows the daily-practice history list with paging, pull-to-refresh, an error-reload face and a
 * button that opens the wrong-answer set. onCreateView binds the views and wires refresh and
 * reload. onViewCreated creates the presenter, starts it and listens for the local
 * topic_page_destroy broadcast, which refreshes the list. The presenter calls renderView for the
 * first page and loadMoreItem, showNoMore or showLoadMoreError for later pages. The shared counter
 * mPageNo is reset to 1 on refresh and advanced after each page shown.
 */
package com.tellenix.func.testpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewModePerformer;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingWrongSetModePerformer;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 每日一练历史fragment
 */
public class TestPaperDailyHistoryFragment extends Fragment implements HistoryView {
    private static final String TAG = "TestPaperDailyHistory";

    @BindView(R.id.rc_everyday_list)
    RecyclerView mHistoryRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_wrong_answer)
    TextView mLookWrongAnswer;
    @BindView(R.id.changeFace)
    ChangingFaces2 mChangeFace;
    Unbinder unbinder;
    /**
     * Next page number to request; after page 1 renders it becomes 2, and each loadMoreItem adds
     * one more.
     */
    int mPageNo = 1;
    private BroadcastReceiver receiver;
    private HistoryPresenter mPresenter;
    /**
     * One adapter, created with the fragment, is reused across renders; renderView swaps its data
     * with setNewData rather than replacing it.
     */
    private HistoryAdapter mTestPaperHistoryAdapter = new HistoryAdapter();


    public static TestPaperDailyHistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        TestPaperDailyHistoryFragment fragment = new TestPaperDailyHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.test_paper_history_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.one_guide,
                R.color.two_guide,
                R.color.three_guide,
                R.color.four_guide,
                R.color.five_guide);
        // Resets paging before asking the presenter for page 1 again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                mPresenter.refresh();
            }
        });

        // Retry from the error face reloads without touching mPageNo.
        mChangeFace.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                mPresenter.reload();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new HistoryPresenterImpl(this, new TestPaperModel());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores a broadcast that arrives before the presenter exists; otherwise it
                // behaves like pull-to-refresh.
                if (mPresenter != null) {
                    mPageNo = 1;
                    mPresenter.refresh();
                }
            }
        };
        mPresenter.start();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("topic_page_destroy"));
    }

    @Override
    public void renderView(TestPaperHistory history) {
        // Replaces any earlier pages with the first page of the new result.
        mTestPaperHistoryAdapter.setNewData(history.getList());
        mTestPaperHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mSwipeRefreshLayout becomes null after unbind, so this check stops load-more
                // requests once the view is destroyed.
                if (mSwipeRefreshLayout != null) {
                    mPresenter.loadMore(mPageNo);
                }
            }
        }, mHistoryRecyclerView);
        mTestPaperHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TestPaperItemBean itemInfo = (TestPaperItemBean) adapter.getItem(position);
                // Opens review mode for the tapped paper, identified by its test id.
                DailyTrainingReviewModePerformer.start(requireContext(), itemInfo.getTestId());
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mHistoryRecyclerView.setAdapter(mTestPaperHistoryAdapter);
        mHistoryRecyclerView.setLayoutManager(linearLayoutManager);
        // Resets the adapter's load-more state so paging can start again after a refresh.
        mTestPaperHistoryAdapter.loadMoreComplete();
        // First page shown; the next load-more asks for page 2.
        ++mPageNo;
    }

    @Override
    public void setLoadingIndicator(boolean running) {
        mSwipeRefreshLayout.setRefreshing(running);
    }

    @Override
    public void setViewStatus(ViewStatus viewStatus) {
        mChangeFace.setViewStatus(viewStatus);
    }

    @Override
    public void loadMoreItem(List<TestPaperHistory.ListBean> historyItems) {
        // Advanced before appending, so the counter always names the next page to fetch.
        ++mPageNo;
        mTestPaperHistoryAdapter.addData(historyItems);
        mTestPaperHistoryAdapter.loadMoreComplete();
    }

    @Override
    public void showNoMore() {
        // Passing true ends paging and hides the end-of-list footer instead of showing it.
        mTestPaperHistoryAdapter.loadMoreEnd(true);
    }

    @Override
    public void showLoadMoreError() {
        mTestPaperHistoryAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered while still attached, which requireContext requires.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    /**
     * Opens the wrong-answer set for daily practice.
     */
    @OnClick(R.id.tv_wrong_answer)
    public void onViewClicked() {
        DailyTrainingWrongSetModePerformer.start(requireContext());
    }
}
