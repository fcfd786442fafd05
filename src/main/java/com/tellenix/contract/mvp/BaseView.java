package com.tellenix.contract.mvp;

import android.arch.lifecycle.LifecycleOwner;

/**
 * MVP的View，presenter跟随它的生命周期.
 */
public interface BaseView extends LifecycleOwner {
}
