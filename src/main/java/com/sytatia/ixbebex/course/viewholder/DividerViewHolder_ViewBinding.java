/*
 * Connects DividerViewHolder's title and divider fields to views inside a source view, and nulls
 * them on unbind. A second unbind throws IllegalStateException.
 */
package com.sytatia.ixbebex.course.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.ixbebex.R;

public class DividerViewHolder_ViewBinding implements Unbinder {
  private DividerViewHolder holder;

  @UiThread
  public DividerViewHolder_ViewBinding(DividerViewHolder holder, View source) {
    this.holder = holder;

    holder.mTvItemVideoFgtDivider = Utils.findRequiredViewAsType(source, R.id.tv_item_video_fgt_divider, "field 'mTvItemVideoFgtDivider'", TextView.class);
    // The divider is fetched as a plain View, matching its field type, so only the id has to exist
    // in the layout.
    holder.mDivider = Utils.findRequiredView(source, R.id.ll_divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DividerViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.mTvItemVideoFgtDivider = null;
    target.mDivider = null;
  }
}
