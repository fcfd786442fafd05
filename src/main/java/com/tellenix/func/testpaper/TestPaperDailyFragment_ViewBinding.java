/*
 * Binds the five view fields of TestPaperDailyFragment from an inflated root and clears them
 * again. ButterKnife.bind in that fragment returns an instance of this class as its Unbinder, and
 * the fragment calls unbind from onDestroyView.
 */
package com.tellenix.func.testpaper;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblelio.views.StateFrameLayout;
import com.sytatia.escode.R;

public class TestPaperDailyFragment_ViewBinding implements Unbinder {
  private TestPaperDailyFragment target;

  @UiThread
  public TestPaperDailyFragment_ViewBinding(TestPaperDailyFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from the layout or the view
    // has a different type, naming the field in the message.
    target.mChangeFace = Utils.findRequiredViewAsType(source, R.id.changeFaces, "field 'mChangeFace'", StateFrameLayout.class);
    target.mDailyRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_everyday_list, "field 'mDailyRecyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.mNestScrollView = Utils.findRequiredViewAsType(source, R.id.nest_scroll_view, "field 'mNestScrollView'", NestedScrollView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestPaperDailyFragment target = this.target;
    // A second unbind fails fast instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds the fragment.
    this.target = null;

    target.mChangeFace = null;
    target.mDailyRecyclerView = null;
    target.swipeRefresh = null;
    target.mNestScrollView = null;
    target.viewPager = null;
  }
}
