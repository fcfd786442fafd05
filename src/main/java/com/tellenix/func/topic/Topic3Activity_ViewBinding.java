/*
 * Finds Topic3Activity's five layout views, either under the window's decor view or under a given
 * source view, and stores them in its fields. unbind nulls those fields and throws if it is called
 * again.
 */
package com.tellenix.func.topic;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblelio.views.StateFrameLayout;
import com.sytatia.escode.R;

public class Topic3Activity_ViewBinding implements Unbinder {
  private Topic3Activity target;

  @UiThread
  public Topic3Activity_ViewBinding(Topic3Activity target) {
    // Searches the whole window, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Topic3Activity_ViewBinding(Topic3Activity target, View source) {
    this.target = target;

    target.mLlTopFunctionContainer = Utils.findRequiredViewAsType(source, R.id.ll_top_function_container, "field 'mLlTopFunctionContainer'", LinearLayout.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    // bottomLine is bound as a plain View, so no type check is made.
    target.bottomLine = Utils.findRequiredView(source, R.id.ll_line, "field 'bottomLine'");
    target.mChangingFaces = Utils.findRequiredViewAsType(source, R.id.changeFaces, "field 'mChangingFaces'", StateFrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Topic3Activity target = this.target;
    // target doubles as the "still bound" flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlTopFunctionContainer = null;
    target.mLlBottom = null;
    target.bottomLine = null;
    target.mChangingFaces = null;
    target.mViewPager = null;
  }
}
