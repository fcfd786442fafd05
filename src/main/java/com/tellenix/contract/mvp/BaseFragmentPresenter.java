/*
 * Presenter base that binds itself to a fragment view's lifecycle and passes each lifecycle event
 * to an overridable hook. The constructor registers it as an observer on the view's lifecycle,
 * onStateChanged dispatches each event, and onDestroy detaches it again. Rx subscriptions passed
 * to addSubscription are collected in one list, and onBeforeViewDestroy cancels them all together.
 * Under JUnit the view-type check and the lifecycle registration are skipped, and the Rx
 * schedulers are switched to run work immediately.
 */
package com.tellenix.contract.mvp;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import org.apache.commons.lang3.Validate;

import rx.Subscription;
import rx.internal.util.SubscriptionList;

public abstract class BaseFragmentPresenter<V extends BaseView> implements GenericLifecycleObserver {
    @NonNull
    private final V view;
    @NonNull
    private final Context context;
    private final SubscriptionList subscriptionList = new SubscriptionList();

    public BaseFragmentPresenter(@NonNull Context context, @NonNull V view) {
        Validate.notNull(context);
        Validate.notNull(view);
        // Checked once, so the same answer drives the scheduler setup, the type check and the
        // observer registration below.
        final boolean junitRun = JUnitTestHelper.isJunitRun();
        if (junitRun) {
            // 开启rx相关开关
            // 如果是处于junit环境下面的话就不能进行rx操作了。
            // 因为android下面的rx操作是绑定到主线程的，而juint测试的主线程并非是android主线程理。
            JUnitTestHelper.openRxTools();
        }

        // Outside JUnit, a view that is not a BaseViewFragment makes construction fail with a
        // RuntimeException; under JUnit any BaseView is accepted.
        if (!(view instanceof BaseViewFragment) && !junitRun) {
            throw new RuntimeException("view must expends BaseViewFragment");
        } else {
            this.view = view;
            this.context = context;

            if (!junitRun) {
                // Without this registration no lifecycle hook in this class is ever called.
                view.getLifecycle().addObserver(this);
            }
        }
    }

    @NonNull
    public V getView() {
        return view;
    }

    @NonNull
    public Context getContext() {
        return context;
    }


    /**
     * 增加订阅。目的是在合适的生命周期中自动释放。
     *
     * @param subscription
     * @return 入参
     */
    protected Subscription addSubscription(@NonNull Subscription subscription) {
        // Once the list has been unsubscribed, RxJava's SubscriptionList unsubscribes any
        // subscription added later straight away, so a subscription added after
        // onBeforeViewDestroy is cancelled at once.
        subscriptionList.add(subscription);
        return subscription;
    }


    @CallSuper
    protected void onBeforeViewDestroy() {
        // 当fragment销毁的时候默认取消所有订阅。
        // 如果请求是需要在fragment销毁到页面销毁之间继续进行的话，自己在重写onBeforeViewDestroy方法时候，在父类调用此方法之前进行订阅即可。
        subscriptionList.unsubscribe();
    }

    @CallSuper
    protected void onDestroy(LifecycleOwner owner) {
        // Detaching on ON_DESTROY stops further events from reaching this presenter, so overrides
        // must call super to keep that behaviour.
        owner.getLifecycle().removeObserver(this);
    }


    @Override
    final public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Events not listed here, such as ON_ANY, fall through and are ignored.
        switch (event) {
            case ON_CREATE:
                onCreate(source);
                break;
            case ON_START:
                onStart(source);
                break;
            case ON_RESUME:
                onResume(source);
                break;
            case ON_PAUSE:
                onPause(source);
                break;
            case ON_STOP:
                onStop(source);
                break;
            case ON_DESTROY:
                onDestroy(source);
                break;
        }

    }

    protected void onStop(@NonNull LifecycleOwner owner) {
    }

    protected void onResume(@NonNull LifecycleOwner owner) {
    }

    protected void onPause(@NonNull LifecycleOwner owner) {
    }

    protected void onCreate(@NonNull LifecycleOwner owner) {
    }

    protected void onStart(@NonNull LifecycleOwner owner) {
    }


    protected void onViewCreated() {

    }
}
