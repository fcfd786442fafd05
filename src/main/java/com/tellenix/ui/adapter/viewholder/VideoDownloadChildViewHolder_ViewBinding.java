/*
 * Connects the view fields of VideoDownloadChildViewHolder to the views in a row and later
 * disconnects them. The constructor looks up each id in the given source view as the field's type.
 * unbind nulls every field and may run only once.
 */
package com.tellenix.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class VideoDownloadChildViewHolder_ViewBinding implements Unbinder {
  private VideoDownloadChildViewHolder target;

  @UiThread
  public VideoDownloadChildViewHolder_ViewBinding(VideoDownloadChildViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type; the string
    // names the field in that error.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCheckBox'", ImageView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvVideoDesc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'mTvVideoDesc'", TextView.class);
    target.mTvPlayProgress = Utils.findRequiredViewAsType(source, R.id.tv_play_progress, "field 'mTvPlayProgress'", TextView.class);
    target.rbCheck = Utils.findRequiredViewAsType(source, R.id.rb_check, "field 'rbCheck'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDownloadChildViewHolder target = this.target;
    // target is cleared right after this check, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the image field is null, the thumbnail callback in the holder returns early.
    target.mCheckBox = null;
    target.mIvImage = null;
    target.mTvTitle = null;
    target.mTvVideoDesc = null;
    target.mTvPlayProgress = null;
    target.rbCheck = null;
  }
}
