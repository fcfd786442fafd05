/*
 * Butter Knife-style binding for VideoDownloadClassFragment: the constructor finds the required
 * recycler view and state layout in the inflated source view and writes them into the fragment's
 * fields, and unbind sets those fields back to null so the fragment stops holding the views.
 */
package com.tellenix.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblelio.views.StateFrameLayout;
import com.sytatia.escode.R;

/**
 * Binds the downloaded-classes tab's list and state layout.
 */
public class VideoDownloadClassFragment_ViewBinding implements Unbinder {
  private VideoDownloadClassFragment target;

  @UiThread
  public VideoDownloadClassFragment_ViewBinding(VideoDownloadClassFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDownloadClassFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.stateLayout = null;
  }
}
