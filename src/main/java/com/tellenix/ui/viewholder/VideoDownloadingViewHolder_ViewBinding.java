/*
 * Connects the view fields of VideoDownloadingViewHolder to views in its item layout by id, and
 * clears them again on unbind. The constructor looks up each required id under source and casts it
 * to the field's type.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class VideoDownloadingViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private VideoDownloadingViewHolder target;

  @UiThread
  public VideoDownloadingViewHolder_ViewBinding(VideoDownloadingViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type, and the
    // quoted field name appears in that error.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCheckBox'", ImageView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mPbDownloading = Utils.findRequiredViewAsType(source, R.id.pb_downloading, "field 'mPbDownloading'", ProgressBar.class);
    target.mTvProgressDesc = Utils.findRequiredViewAsType(source, R.id.tv_progress_desc, "field 'mTvProgressDesc'", TextView.class);
    target.mTvDownloadingSpeed = Utils.findRequiredViewAsType(source, R.id.tv_downloading_speed, "field 'mTvDownloadingSpeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDownloadingViewHolder target = this.target;
    // unbind may run only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so even a call made while these assignments
    // run sees the cleared state.
    this.target = null;

    // Nulling the fields releases the views and lets the holder's listener detect the cleared
    // state through its null check on mIvImage.
    target.mCheckBox = null;
    target.mIvStatus = null;
    target.mIvImage = null;
    target.mTvTitle = null;
    target.mPbDownloading = null;
    target.mTvProgressDesc = null;
    target.mTvDownloadingSpeed = null;
  }
}
