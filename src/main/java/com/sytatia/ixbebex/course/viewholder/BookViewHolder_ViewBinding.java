/*
 * Connects a BookViewHolder's view fields to the views with matching ids inside a source view, and
 * clears them on unbind. The constructor does all lookups at once. unbind may run only once,
 * because a second call throws.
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

public class BookViewHolder_ViewBinding implements Unbinder {
  private BookViewHolder holder;

  @UiThread
  public BookViewHolder_ViewBinding(BookViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup is required and checked against the expected class. A layout missing one of
    // these ids, or holding another view type there, fails here rather than later in bind.
    holder.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.tvHowmuchpeopleLearn = Utils.findRequiredViewAsType(source, R.id.tv_howmuchpeople_learn, "field 'tvHowmuchpeopleLearn'", TextView.class);
    holder.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    holder.tvOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'tvOriginPrice'", TextView.class);
    holder.rlItemVideoFgt = Utils.findRequiredViewAsType(source, R.id.rl_item_video_fgt, "field 'rlItemVideoFgt'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder reference is cleared before the fields, so a repeat call finds null and throws
    // IllegalStateException instead of clearing twice.
    BookViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Nulling each field drops the holder's references to the row's views.
    target.ivImage = null;
    target.tvTitle = null;
    target.tvHowmuchpeopleLearn = null;
    target.tvCurrentPrice = null;
    target.tvOriginPrice = null;
    target.rlItemVideoFgt = null;
  }
}
