/*
 * Connects the three view fields of VideoDownloadParentViewHolder to their views by id and
 * releases them in unbind. The source must be the row view that contains those ids, and a second
 * unbind throws because target is already null.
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

public class VideoDownloadParentViewHolder_ViewBinding implements Unbinder {
  private VideoDownloadParentViewHolder target;

  @UiThread
  public VideoDownloadParentViewHolder_ViewBinding(VideoDownloadParentViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type fails here, and the error names the field.
    target.tvChapterName = Utils.findRequiredViewAsType(source, R.id.tv_chapter_name, "field 'tvChapterName'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rbCheck = Utils.findRequiredViewAsType(source, R.id.rb_check, "field 'rbCheck'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDownloadParentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the holder no longer refers to the views.
    target.tvChapterName = null;
    target.ivRight = null;
    target.rbCheck = null;
  }
}
