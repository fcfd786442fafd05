/*
 * Connects LiveActivity's view fields to views found by id under a root view, and routes two
 * clicks to its handlers through debouncing listeners. The constructor fills every field and stops
 * with an exception naming the field when a view is missing or has the wrong type. unbind undoes
 * this by nulling each field and detaching both listeners. The two view references are kept apart
 * from the target so the listeners can still be removed after the target's fields are cleared. A
 * second unbind throws.
 */
package com.tellenix.bokecc_live_new.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.anbetter.danmuku.DanMuView;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.tellenix.bokecc_live_new.R;

import tellenix.bokercc.AutoHeightVideoViewContainer;
import tellenix.bokercc.OblelioTextureView;

public class LiveActivity_ViewBinding<T extends LiveActivity> implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that bindings are gone.
   */
  protected T target;

  /**
   * Kept here rather than read from target.clickView, because unbind nulls that field before it
   * detaches the listener.
   */
  private View clickViewRef;

  private View evaluateViewRef;

  @UiThread
  public LiveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException whose message quotes the description
    // text, so a layout without this id fails while the activity is being bound rather than later.
    target.mRlTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_live_layout, "field 'mRlTopLayout'", RelativeLayout.class);
    target.docView = Utils.findRequiredViewAsType(source, R.id.live_doc, "field 'docView'", DocView.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.live_textureview, "field 'textureView'", OblelioTextureView.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RelativeLayout.class);
    target.tvLiveStatus = Utils.findRequiredViewAsType(source, R.id.tv_live_status, "field 'tvLiveStatus'", TextView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", AutoHeightVideoViewContainer.class);
    target.rlPortaritLayout = Utils.findRequiredViewAsType(source, R.id.rl_portrait_layout, "field 'rlPortaritLayout'", RelativeLayout.class);
    target.rlLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.rl_landscape_layout, "field 'rlLandscapeLayout'", RelativeLayout.class);
    target.rlChatLayout = Utils.findRequiredViewAsType(source, R.id.rl_chat_layout, "field 'rlChatLayout'", RelativeLayout.class);
    View view;
    // The description names both the field and the click method, so a failure message shows every
    // member that needed this view.
    view = Utils.findRequiredView(source, R.id.click_view, "field 'clickView' and method 'onPlayClick'");
    target.clickView = view;
    clickViewRef = view;
    // A debouncing listener drops a tap that arrives while an earlier debounced click is still
    // being processed, so a quick double tap runs onPlayClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is handed on as the handler's argument.
        target.onPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portait_evaluate, "field 'ivPortaitEvaluate' and method 'onIvPortaitEvaluateClick'");
    // castView checks that the view already found is an ImageView; the same object is kept in
    // evaluateViewRef for unbind.
    target.ivPortaitEvaluate = Utils.castView(view, R.id.iv_portait_evaluate, "field 'ivPortaitEvaluate'", ImageView.class);
    evaluateViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no parameter, so the view is not passed on.
        target.onIvPortaitEvaluateClick();
      }
    });
    target.mDanMuView = Utils.findRequiredViewAsType(source, R.id.danmu_view, "field 'mDanMuView'", DanMuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here with a clear message instead of on the nulled references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above catches any later call.
    this.target = null;

    target.mRlTopLayout = null;
    target.docView = null;
    target.textureView = null;
    target.rlLoading = null;
    target.tvLiveStatus = null;
    target.topContainer = null;
    target.rlPortaritLayout = null;
    target.rlLandscapeLayout = null;
    target.rlChatLayout = null;
    target.clickView = null;
    target.ivPortaitEvaluate = null;
    target.mDanMuView = null;

    // The kept references are used because the target's fields are already null at this point.
    clickViewRef.setOnClickListener(null);
    clickViewRef = null;
    evaluateViewRef.setOnClickListener(null);
    evaluateViewRef = null;
  }
}
