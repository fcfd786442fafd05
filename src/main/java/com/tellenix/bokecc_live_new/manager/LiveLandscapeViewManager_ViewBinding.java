/*
 * Connects a LiveLandscapeViewManager to its layout. The constructor looks up each required view
 * by id, casts it and stores it in the target's fields, and for the ten clickable views it
 * installs a DebouncingOnClickListener that calls the matching handler method. Those ten views are
 * also kept in this class so unbind() can detach their listeners. unbind() clears the target's
 * fields, removes the listeners and forgets the target, so it can run only once per binding.
 */
package com.tellenix.bokecc_live_new.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellenix.bokecc_live_new.R;

/**
 * T lets this binding accept the manager or any subclass of it; target stays set until unbind()
 * nulls it.
 */
public class LiveLandscapeViewManager_ViewBinding<T extends LiveLandscapeViewManager> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is held here as well as in the target's field, so unbind() can still
   * remove its listener after the target's fields have been nulled.
   */
  private View backView;

  private View announceView;

  private View cameraView;

  private View pptView;

  private View switchWindowView;

  private View moreView;

  private View barrageStatusView;

  private View sendView;

  private View emojiView;

  private View evaluateView;

  /**
   * Must run on the UI thread. Every lookup is required: Utils.findRequiredView throws if the id
   * is missing under source, and the quoted field and method names go into the message.
   */
  @UiThread
  public LiveLandscapeViewManager_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rlLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.rl_landscape_layout, "field 'rlLandscapeLayout'", RelativeLayout.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    // For each view with a click handler, the view is found once, cast into the target's field,
    // kept in a private field, and given a listener; the debouncing listener filters repeated
    // rapid clicks before doClick calls the manager.
    view = Utils.findRequiredView(source, R.id.iv_landspace_back, "field 'ivClose' and method 'onBackClick'");
    target.ivClose = Utils.castView(view, R.id.iv_landspace_back, "field 'ivClose'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_landspace_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_landspace_announce, "field 'tvAnnounce' and method 'onTvAnnounceClick'");
    target.tvAnnounce = Utils.castView(view, R.id.tv_landspace_announce, "field 'tvAnnounce'", TextView.class);
    announceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvAnnounceClick();
      }
    });
    target.ivAnnounceNew = Utils.findRequiredViewAsType(source, R.id.iv_landspace_announce_new, "field 'ivAnnounceNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_landspace_more, "field 'ivMore' and method 'onIvMoreClick'");
    target.ivMore = Utils.castView(view, R.id.iv_landspace_more, "field 'ivMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_landspace_camera, "field 'ivCamera' and method 'onIvCameraClick'");
    target.ivCamera = Utils.castView(view, R.id.iv_landspace_camera, "field 'ivCamera'", ImageView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_landspace_ppt, "field 'ivPPt' and method 'onIvPPtClick'");
    target.ivPPt = Utils.castView(view, R.id.iv_landspace_ppt, "field 'ivPPt'", ImageView.class);
    pptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvPPtClick();
      }
    });
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_landspace_user_count, "field 'tvUserCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_landspace_switch_window, "field 'ivSwitchWindow' and method 'onIvSwitchClick'");
    target.ivSwitchWindow = Utils.castView(view, R.id.iv_landspace_switch_window, "field 'ivSwitchWindow'", ImageView.class);
    switchWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvSwitchClick();
      }
    });
    target.mInput = Utils.findRequiredViewAsType(source, R.id.id_push_chat_input, "field 'mInput'", EditText.class);
    // bottomView is not cast because the field is a plain View; isKeyboardOpen reads its position.
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.mEmojiGrid = Utils.findRequiredViewAsType(source, R.id.id_push_emoji_grid, "field 'mEmojiGrid'", GridView.class);
    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.id_push_chat_layout, "field 'mChatLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_barrage_status, "field 'ivBarrageStatus' and method 'onIvBarrageStatusClick'");
    target.ivBarrageStatus = Utils.castView(view, R.id.iv_barrage_status, "field 'ivBarrageStatus'", ImageView.class);
    barrageStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvBarrageStatusClick();
      }
    });
    target.tvLandSpaceLiveStatus = Utils.findRequiredViewAsType(source, R.id.tv_landspace_live_status, "field 'tvLandSpaceLiveStatus'", TextView.class);
    // The send button calls onIvPushClick, which sends the trimmed input text.
    view = Utils.findRequiredView(source, R.id.btn_landscape_send, "field 'btnLandScapeSend' and method 'onIvPushClick'");
    target.btnLandScapeSend = Utils.castView(view, R.id.btn_landscape_send, "field 'btnLandScapeSend'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvPushClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_push_chat_emoji, "field 'mEmoji' and method 'emojiClick'");
    target.mEmoji = Utils.castView(view, R.id.id_push_chat_emoji, "field 'mEmoji'", ImageView.class);
    emojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emojiClick();
      }
    });
    target.mMaskLayer = Utils.findRequiredViewAsType(source, R.id.id_land_live_push_mask_layer, "field 'mMaskLayer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_landspace_evaluate, "field 'ivLandSpaceEvaluate' and method 'onIvLandSpaceEvaluateClick'");
    target.ivLandSpaceEvaluate = Utils.castView(view, R.id.iv_landspace_evaluate, "field 'ivLandSpaceEvaluate'", ImageView.class);
    evaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvLandSpaceEvaluateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because the first call set target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this point, any manager method that touches these views finds null fields.
    target.rlLandscapeLayout = null;
    target.mTopLayout = null;
    target.ivClose = null;
    target.tvTitle = null;
    target.tvAnnounce = null;
    target.ivAnnounceNew = null;
    target.ivMore = null;
    target.ivCamera = null;
    target.ivPPt = null;
    target.tvUserCount = null;
    target.ivSwitchWindow = null;
    target.mInput = null;
    target.bottomView = null;
    target.mEmojiGrid = null;
    target.mChatLayout = null;
    target.ivBarrageStatus = null;
    target.tvLandSpaceLiveStatus = null;
    target.btnLandScapeSend = null;
    target.mEmoji = null;
    target.mMaskLayer = null;
    target.ivLandSpaceEvaluate = null;

    // Listeners are removed through the stored views, not through the target's fields, which are
    // already null here.
    backView.setOnClickListener(null);
    backView = null;
    announceView.setOnClickListener(null);
    announceView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    pptView.setOnClickListener(null);
    pptView = null;
    switchWindowView.setOnClickListener(null);
    switchWindowView = null;
    barrageStatusView.setOnClickListener(null);
    barrageStatusView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    emojiView.setOnClickListener(null);
    emojiView = null;
    evaluateView.setOnClickListener(null);
    evaluateView = null;

    this.target = null;
  }
}
