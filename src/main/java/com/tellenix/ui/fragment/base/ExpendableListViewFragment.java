/*
 * Template for an expandable-list page. onCreateView inflates the layout, asks the subclass for
 * its adapter and wires the state layout's reload to refreshDataInBackground, and onViewCreated
 * shows the loading state and starts the first load. Each load runs initDataInBackground on an io
 * thread, then on the main thread refreshes the adapter and switches to the empty or content
 * state. Loads are registered with the base fragment's cancel helper, so they are unsubscribed
 * when the fragment is destroyed.
 */
package com.tellenix.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.util.LogUtil;
import com.sytatia.escode.R;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 可展开列表的页面：数据在子线程中加载，加载完在主线程刷新列表；没有数据时显示提示.
 */
public abstract class ExpendableListViewFragment extends BaseFragment {

    protected ExpandableListView mExpandableListView;
    protected BaseExpandableListAdapter mAdapter;
    private StateFrameLayout mStateLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expendable_list, container, false);
        mStateLayout = view.findViewById(R.id.state_expendable_list);
        mExpandableListView = view.findViewById(R.id.expendable_list);
        // Must return a non-null adapter that reads whatever initDataInBackground fills; the
        // object that method returns is never used.
        mAdapter = setAdapter();
        mExpandableListView.setAdapter(mAdapter);
        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                refreshDataInBackground();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateLayout.showViewState(StateFrameLayout.ViewState.LOADING);
        refreshDataInBackground();
    }

    public abstract BaseExpandableListAdapter setAdapter();

    /**
     * 在子线程中加载数据
     */
    public abstract Object initDataInBackground();

    /**
     * 列表为空时的提示
     */
    public abstract CharSequence setErrorMsg();

    /**
     * 数据加载完后在主线程中调用
     */
    protected void onPostInitData() {
        mAdapter.notifyDataSetChanged();
        // Emptiness is judged by group count only, so groups that have no children still show as
        // content.
        if (mAdapter.getGroupCount() == 0) {
            mStateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, String.valueOf(setErrorMsg()), null);
        } else {
            mStateLayout.showViewState(StateFrameLayout.ViewState.CONTENT);
        }
    }

    public void refreshDataInBackground() {
        getCancelHelper().add(Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return initDataInBackground();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Skips the update when the fragment is no longer added to its activity.
                    // Errors are only logged and leave the state layout as it was, for example
                    // still showing loading.
                    if (isAdded()) {
                        onPostInitData();
                    }
                }, error -> LogUtil.logError(getClass(), error)));
    }
}
