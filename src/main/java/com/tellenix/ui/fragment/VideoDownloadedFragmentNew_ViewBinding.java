/*
 * Binds the fragment's views by id at construction and wires the two bottom-bar labels to its
 * click handlers; unbind undoes all of it. The constructor looks up each required view, casts it
 * to the field's type and assigns it. It keeps the two clickable views so unbind can detach their
 * listeners. unbind can run only once: a second call finds no target and throws.
 */
package com.tellenix.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblelio.views.StateFrameLayout;
import com.sytatia.escode.R;

public class VideoDownloadedFragmentNew_ViewBinding implements Unbinder {
  private VideoDownloadedFragmentNew target;

  private View viewTvAll;

  private View viewTvDelete;

  @UiThread
  public VideoDownloadedFragmentNew_ViewBinding(final VideoDownloadedFragmentNew target,
      View source) {
    this.target = target;

    View view;
    target.stateFrameLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'stateFrameLayout'", StateFrameLayout.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandablelistview, "field 'expandableListView'", ExpandableListView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onTvAllClick'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    viewTvAll = view;
    // Clicks go through a debouncing listener, which ignores a click that comes too close after
    // the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tvDelete' and method 'onTvDeleteClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_del, "field 'tvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDownloadedFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat call fails the check above.
    this.target = null;

    target.stateFrameLayout = null;
    target.expandableListView = null;
    target.rlBottom = null;
    target.tvAll = null;
    target.tvDelete = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listeners.
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
  }
}
