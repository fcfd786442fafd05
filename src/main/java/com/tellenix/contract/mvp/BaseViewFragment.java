/*
 * Fragment base that ties a presenter to the view's lifetime. onViewCreated asks the subclass for
 * a presenter built from the shared AppComponent and starts it. onDestroyView stops the presenter
 * and drops it before the fragment tears the view down.
 */
package com.tellenix.contract.mvp;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tellenix.contract.AppComponent;

/**
 * 带presenter的Fragment。每次创建视图都新建presenter，视图销毁前取消它的全部订阅.
 */
public abstract class BaseViewFragment extends Fragment implements BaseView {

    private BaseFragmentPresenter presenter;

    protected abstract BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent);

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 订阅取消后不能再用，所以每个视图一个presenter
        presenter = onCreatePresenter(AppComponent.obtain(requireContext()));
        presenter.onViewCreated();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // The null check covers a destroy after the presenter was already dropped or never
        // created.
        if (presenter != null) {
            presenter.onBeforeViewDestroy();
            presenter = null;
        }
        super.onDestroyView();
    }
}
