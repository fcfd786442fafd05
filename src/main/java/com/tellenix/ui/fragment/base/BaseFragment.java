package com.tellenix.ui.fragment.base;

import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 页面基类：视图销毁时取消登记的订阅.
 */
public class BaseFragment extends Fragment {

    private final CancelHelper cancelHelper = new CancelHelper();

    public CancelHelper getCancelHelper() {
        return cancelHelper;
    }

    @Override
    public void onDestroyView() {
        cancelHelper.subscriptions.clear();
        super.onDestroyView();
    }

    public static class CancelHelper {
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        public void add(Subscription subscription) {
            subscriptions.add(subscription);
        }
    }
}
