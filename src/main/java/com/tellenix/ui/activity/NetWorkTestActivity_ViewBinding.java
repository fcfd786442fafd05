/*
 * Binds the activity's view fields and click handlers by hand. The two-argument constructor finds
 * each required view in source, casts it to its field type and assigns it, then sets listeners on
 * both buttons that forward to target.onClick. The one-argument form uses the window's decor view
 * as source. unbind clears the fields and listeners and may be called only once.
 */
package com.tellenix.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class NetWorkTestActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as released.
   */
  private NetWorkTestActivity target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View viewBtnStarTest;

  private View viewBtnCopyErrorInfo;

  @UiThread
  public NetWorkTestActivity_ViewBinding(NetWorkTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetWorkTestActivity_ViewBinding(final NetWorkTestActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the view is missing from the layout or has another
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_star_test, "field 'btnStarTest' and method 'onClick'");
    target.btnStarTest = Utils.castView(view, R.id.btn_star_test, "field 'btnStarTest'", Button.class);
    viewBtnStarTest = view;
    // The debouncing listener ignores a second click until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVideoEditText = Utils.findRequiredViewAsType(source, R.id.et_videoid, "field 'mVideoEditText'", EditText.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_copy_errorInfo, "field 'mCopyErroInfo' and method 'onClick'");
    target.mCopyErroInfo = Utils.castView(view, R.id.btn_copy_errorInfo, "field 'mCopyErroInfo'", Button.class);
    viewBtnCopyErrorInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetWorkTestActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.btnStarTest = null;
    target.mVideoEditText = null;
    target.tvResult = null;
    target.mCopyErroInfo = null;

    // Removing the listeners stops the views from holding the activity through them.
    viewBtnStarTest.setOnClickListener(null);
    viewBtnStarTest = null;
    viewBtnCopyErrorInfo.setOnClickListener(null);
    viewBtnCopyErrorInfo = null;
  }
}
