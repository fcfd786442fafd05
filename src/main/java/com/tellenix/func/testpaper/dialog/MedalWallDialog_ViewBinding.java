/*
 * Binds a MedalWallDialog's views, found under a source view, into its fields. Clicks on the close
 * button, the share text and the get-medal text all go to the dialog's single onClick method
 * through debounced listeners. Those three clickable views are also kept here so unbind can detach
 * their listeners. Construct it once per source view; unbind clears every field it set and throws
 * if it is called a second time.
 */
package com.tellenix.func.testpaper.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class MedalWallDialog_ViewBinding implements Unbinder {
  private MedalWallDialog target;

  /**
   * Held only so unbind can remove this view's click listener; viewMedalShare and viewGetMedal are
   * kept for the same reason.
   */
  private View viewCloseDialog;

  private View viewMedalShare;

  private View viewGetMedal;

  @UiThread
  public MedalWallDialog_ViewBinding(MedalWallDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type, so the layout and these fields must stay in step.
    target.mTvMedalCount = Utils.findRequiredViewAsType(source, R.id.tv_medal_count, "field 'mTvMedalCount'", TextView.class);
    target.mLlGetMedal = Utils.findRequiredViewAsType(source, R.id.ll_get_medal, "field 'mLlGetMedal'", LinearLayout.class);
    target.mRvMedalList = Utils.findRequiredViewAsType(source, R.id.rv_medal_list, "field 'mRvMedalList'", RecyclerView.class);
    // Looked up once as a plain View because it both fills a field and gets a listener; castView
    // then checks the ImageButton type.
    view = Utils.findRequiredView(source, R.id.ib_close_dialog, "field 'mIbCloseDialog' and method 'onClick'");
    target.mIbCloseDialog = Utils.castView(view, R.id.ib_close_dialog, "field 'mIbCloseDialog'", ImageButton.class);
    viewCloseDialog = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvMedalNone = Utils.findRequiredViewAsType(source, R.id.iv_medal_none, "field 'mIvMedalNone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_medal_share, "field 'tvshare' and method 'onClick'");
    target.tvshare = Utils.castView(view, R.id.tv_medal_share, "field 'tvshare'", TextView.class);
    viewMedalShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_get_medal gets a listener but fills no field; like the other two, it passes the clicked
    // view to the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_get_medal, "method 'onClick'");
    viewGetMedal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalWallDialog target = this.target;
    // target doubles as the "still bound" flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMedalCount = null;
    target.mLlGetMedal = null;
    target.mRvMedalList = null;
    target.mIbCloseDialog = null;
    target.mIvMedalNone = null;
    target.tvshare = null;

    // Listeners are cleared so these views stop holding references back to the dialog before the
    // fields are dropped.
    viewCloseDialog.setOnClickListener(null);
    viewCloseDialog = null;
    viewMedalShare.setOnClickListener(null);
    viewMedalShare = null;
    viewGetMedal.setOnClickListener(null);
    viewGetMedal = null;
  }
}
