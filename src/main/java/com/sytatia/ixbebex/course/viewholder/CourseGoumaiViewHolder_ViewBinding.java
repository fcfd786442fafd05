/*
 * Connects a CourseGoumaiViewHolder's view fields to the views with matching ids inside a source
 * view, and clears them on unbind. The constructor fills every field at once. unbind can be called
 * only once per binding.
 */
package com.sytatia.ixbebex.course.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.ixbebex.R;

public class CourseGoumaiViewHolder_ViewBinding implements Unbinder {
  private CourseGoumaiViewHolder holder;

  /**
   * Expected on the UI thread. It keeps the holder so unbind can reach it, then fills all ten view
   * fields from source.
   */
  @UiThread
  public CourseGoumaiViewHolder_ViewBinding(CourseGoumaiViewHolder holder, View source) {
    this.holder = holder;

    // Every lookup is required and type-checked. A missing id, or a view of another class under
    // one of these ids, fails during construction.
    holder.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    holder.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    holder.mTvAudition = Utils.findRequiredViewAsType(source, R.id.tv_audition, "field 'mTvAudition'", TextView.class);
    holder.mTvHowmuchpeopleLearn = Utils.findRequiredViewAsType(source, R.id.tv_howmuchpeople_learn, "field 'mTvHowmuchpeopleLearn'", TextView.class);
    holder.mTvOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'mTvOriginPrice'", TextView.class);
    holder.mTvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'mTvCurrentPrice'", TextView.class);
    holder.mIvSendToplic = Utils.findRequiredViewAsType(source, R.id.iv_send_toplic, "field 'mIvSendToplic'", ImageView.class);
    holder.mIbIsHot = Utils.findRequiredViewAsType(source, R.id.ib_ishot, "field 'mIbIsHot'", ImageView.class);
    holder.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_video_fgt, "field 'mRelativeLayout'", RelativeLayout.class);
    holder.mIvHasTeachcast = Utils.findRequiredViewAsType(source, R.id.iv_has_teachcast, "field 'mIvHasTeachcast'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is read and cleared first, so a second unbind sees null and throws
    // IllegalStateException rather than nulling fields twice.
    CourseGoumaiViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Setting each field to null drops the holder's references to the row's views.
    target.mIvImage = null;
    target.mTvTitle = null;
    target.mTvAudition = null;
    target.mTvHowmuchpeopleLearn = null;
    target.mTvOriginPrice = null;
    target.mTvCurrentPrice = null;
    target.mIvSendToplic = null;
    target.mIbIsHot = null;
    target.mRelativeLayout = null;
    target.mIvHasTeachcast = null;
  }
}
