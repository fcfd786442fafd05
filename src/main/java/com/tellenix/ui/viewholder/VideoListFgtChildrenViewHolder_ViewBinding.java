/*
 * Connects the view fields of VideoListFgtChildrenViewHolder to views in its item layout by id,
 * and releases them on unbind. Each lookup is required, so a layout without one of these ids fails
 * when the holder is created.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class VideoListFgtChildrenViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private VideoListFgtChildrenViewHolder target;

  @UiThread
  public VideoListFgtChildrenViewHolder_ViewBinding(VideoListFgtChildrenViewHolder target,
      View source) {
    this.target = target;

    // The row container is looked up as a plain View, since no narrower type is needed.
    target.mLlVideoItem = Utils.findRequiredView(source, R.id.ll_video_list_item, "field 'mLlVideoItem'");
    // The quoted field name is used in the error raised when the id is missing or the view has the
    // wrong type.
    target.mTbLeftTop = Utils.findRequiredViewAsType(source, R.id.tb_left_top, "field 'mTbLeftTop'", ImageView.class);
    target.mTbLeftCenter = Utils.findRequiredViewAsType(source, R.id.tb_left_center, "field 'mTbLeftCenter'", ImageView.class);
    target.mTbLeftBottom = Utils.findRequiredViewAsType(source, R.id.tb_left_bottom, "field 'mTbLeftBottom'", ImageView.class);
    target.mTvCentre = Utils.findRequiredViewAsType(source, R.id.tv_centre, "field 'mTvCentre'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListFgtChildrenViewHolder target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call is detected.
    this.target = null;

    // After this, the holder's null check on mTvDuration makes a late metadata reply do nothing.
    target.mLlVideoItem = null;
    target.mTbLeftTop = null;
    target.mTbLeftCenter = null;
    target.mTbLeftBottom = null;
    target.mTvCentre = null;
    target.mTvStatus = null;
    target.mTvDuration = null;
  }
}
