/*
 * Connects the view fields of VideoListFgtParentViewHolder to views in its item layout by id, and
 * nulls them on unbind. Every id is required and type-checked when the holder is built.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class VideoListFgtParentViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  private VideoListFgtParentViewHolder target;

  @UiThread
  public VideoListFgtParentViewHolder_ViewBinding(VideoListFgtParentViewHolder target,
      View source) {
    this.target = target;

    // Fails with the quoted field name if the id is absent or is not the expected type.
    target.mIvLeftTop = Utils.findRequiredViewAsType(source, R.id.iv_left_top, "field 'mIvLeftTop'", ImageView.class);
    target.mIvLeftBottom = Utils.findRequiredViewAsType(source, R.id.iv_left_bottom, "field 'mIvLeftBottom'", ImageView.class);
    target.mTvCentre = Utils.findRequiredViewAsType(source, R.id.tv_centre, "field 'mTvCentre'", TextView.class);
    target.mTbRight = Utils.findRequiredViewAsType(source, R.id.tb_right, "field 'mTbRight'", ImageView.class);
    target.mThisItem = Utils.findRequiredViewAsType(source, R.id.this_item, "field 'mThisItem'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListFgtParentViewHolder target = this.target;
    // unbind may be called once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled only after target is cleared.
    target.mIvLeftTop = null;
    target.mIvLeftBottom = null;
    target.mTvCentre = null;
    target.mTbRight = null;
    target.mThisItem = null;
  }
}
