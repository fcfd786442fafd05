/*
 * Connects the select-download row's fields to views in its item layout. The constructor looks up
 * each view by id in source and assigns it into the target, and unbind later nulls those same
 * fields. The two lists must stay in step, so a field added to one must also be added to the
 * other.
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

/**
 * Binds the select-download row's annotated fields to views in its layout.
 */
public class VideoSelectDownloadChildrenViewHolder_ViewBinding implements Unbinder {
  private VideoSelectDownloadChildrenViewHolder target;

  @UiThread
  public VideoSelectDownloadChildrenViewHolder_ViewBinding(VideoSelectDownloadChildrenViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException naming the field when the id is missing
    // from source. A layout without one of these ids therefore fails here, at binding time, rather
    // than later with a null.
    target.mLlVideoItem = Utils.findRequiredView(source, R.id.ll_video_list_item, "field 'mLlVideoItem'");
    target.mTbLeftTop = Utils.findRequiredViewAsType(source, R.id.tb_left_top, "field 'mTbLeftTop'", ImageView.class);
    target.mTbLeftCenter = Utils.findRequiredViewAsType(source, R.id.tb_left_center, "field 'mTbLeftCenter'", ImageView.class);
    target.mTbLeftBottom = Utils.findRequiredViewAsType(source, R.id.tb_left_bottom, "field 'mTbLeftBottom'", ImageView.class);
    target.mTvCentre = Utils.findRequiredViewAsType(source, R.id.tv_centre, "field 'mTvCentre'", TextView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSelectDownloadChildrenViewHolder target = this.target;
    // unbind may run only once per binding. Clearing target first makes a second call hit this
    // exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlVideoItem = null;
    target.mTbLeftTop = null;
    target.mTbLeftCenter = null;
    target.mTbLeftBottom = null;
    target.mTvCentre = null;
    target.mIvStatus = null;
    target.mTvFileSize = null;
  }
}
