/*
 * Binds the four view fields of TestPaperDailyHistoryFragment and routes taps on the wrong-answer
 * text to its onViewClicked method. The fragment receives this object from ButterKnife.bind as its
 * Unbinder, and unbind clears both the fields and the click listener.
 */
package com.tellenix.func.testpaper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblelio.views.ChangingFaces2;
import com.sytatia.escode.R;

public class TestPaperDailyHistoryFragment_ViewBinding implements Unbinder {
  private TestPaperDailyHistoryFragment target;

  /**
   * Kept so unbind can remove the click listener it installs.
   */
  private View wrongAnswerView;

  @UiThread
  public TestPaperDailyHistoryFragment_ViewBinding(final TestPaperDailyHistoryFragment target,
      View source) {
    this.target = target;

    target.mHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_everyday_list, "field 'mHistoryRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    View view;
    // One lookup serves both the field and the click binding, so the error message names both.
    view = Utils.findRequiredView(source, R.id.tv_wrong_answer, "field 'mLookWrongAnswer' and method 'onViewClicked'");
    target.mLookWrongAnswer = Utils.castView(view, R.id.tv_wrong_answer, "field 'mLookWrongAnswer'", TextView.class);
    wrongAnswerView = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the first one has been
    // handled, so a double tap opens the wrong-answer screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mChangeFace = Utils.findRequiredViewAsType(source, R.id.changeFace, "field 'mChangeFace'", ChangingFaces2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestPaperDailyHistoryFragment target = this.target;
    // Calling unbind twice throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mLookWrongAnswer = null;
    target.mChangeFace = null;

    // Removing the listener keeps the view from holding the fragment through the anonymous click
    // handler.
    wrongAnswerView.setOnClickListener(null);
    wrongAnswerView = null;
  }
}
