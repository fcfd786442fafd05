/*
 * RxJava subscriber whose completion and item callbacks do nothing and whose errors are only
 * logged, so subclasses override just the callbacks they need.
 */
package com.tellenix.util.rx;

import com.tellenix.util.LogUtil;

import rx.Subscriber;

/**
 * 只需覆盖关心的回调的订阅者；错误只记日志.
 */
public class SimpleRxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.logError(SimpleRxSubscriber.class, e);
    }

    @Override
    public void onNext(T t) {
    }
}
