/*
 * Connects the portrait manager to its layout. For each control it looks up the view by id in the
 * source view and casts it into the matching field on the target. For clickable controls it also
 * installs a debouncing listener that calls the target's handler. ButterKnife.bind finds this
 * class by the _ViewBinding name suffix and runs the constructor, and unbind reverses every step.
 * The private view fields exist only so unbind can detach their listeners. A missing id makes the
 * lookup throw, so the layout must contain every id used here.
 */
package com.tellenix.bokecc_live_new.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellenix.bokecc_live_new.R;

/**
 * Generic over T so a subclass of the manager is bound by the same code.
 */
public class LivePortaitViewManager_ViewBinding<T extends LivePortaitViewManager> implements Unbinder {
    protected T target;
    /**
     * Each of these holds a clickable view until unbind clears its listener.
     */
    private View closeView;
    private View announceView;
    private View cameraView;
    private View pptView;
    private View switchWindowView;
    private View fullScreenView;
    private View moreView;

    @UiThread
    public LivePortaitViewManager_ViewBinding(final T target, View source) {
        // Stored so unbind can reach the target's fields; a null value marks the bindings as
        // already cleared.
        this.target = target;
        // 关闭按钮
        View ivClose = Utils.findRequiredView(source, R.id.iv_portrait_live_close, "field 'ivClose' and method 'onIvLiveCloseClick'");
        // findRequiredView throws with the given description when the id is absent, and castView
        // throws if the view is not an ImageView, so a wrong view type is never stored.
        target.ivClose = Utils.castView(ivClose, R.id.iv_portrait_live_close, "field 'ivClose'", ImageView.class);
        closeView = ivClose;
        // DebouncingOnClickListener suppresses rapid repeated taps, so a fast double tap calls the
        // handler once.
        ivClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onIvLiveCloseClick();
            }
        });

        // Views without click handlers are looked up and typed in one step.
        target.tvPortaitLiveStatus = Utils.findRequiredViewAsType(source, R.id.tv_portrati_live_status, "field 'tvPortaitLiveStatus'", TextView.class);
        // 标题
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);

        // 公告
        View tvAnnounce = Utils.findRequiredView(source, R.id.tv_announce, "field 'tvAnnounce' and method 'onTvAnnounceClick'");
        target.tvAnnounce = Utils.castView(tvAnnounce, R.id.tv_announce, "field 'tvAnnounce'", TextView.class);
        announceView = tvAnnounce;
        tvAnnounce.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTvAnnounceClick();
            }
        });

        // 公告新内容提示消息
        target.ivAnnounceNew = Utils.findRequiredViewAsType(source, R.id.iv_announce_new, "field 'ivAnnounceNew'", ImageView.class);
        // 相机
        View ivCamera = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onIvCameraClick'");
        target.ivCamera = Utils.castView(ivCamera, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        cameraView = ivCamera;
        ivCamera.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onIvCameraClick();
            }
        });

        // ppt
        View ivPPT = Utils.findRequiredView(source, R.id.iv_ppt, "field 'ivPPt' and method 'onIvPPtClick'");
        target.ivPPt = Utils.castView(ivPPT, R.id.iv_ppt, "field 'ivPPt'", ImageView.class);
        pptView = ivPPT;
        ivPPT.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onIvPPtClick();
            }
        });
        // 人数
        target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tvUserCount'", TextView.class);
        // 切换窗口
        View ivSwitchWindow = Utils.findRequiredView(source, R.id.iv_switch_window, "field 'ivSwitchWindow' and method 'onIvSwitchWindow'");
        target.ivSwitchWindow = Utils.castView(ivSwitchWindow, R.id.iv_switch_window, "field 'ivSwitchWindow'", ImageView.class);
        switchWindowView = ivSwitchWindow;
        ivSwitchWindow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onIvSwitchWindow();
            }
        });

        // 全屏
        View ivFullScreen = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'ivFullScreen' and method 'onIvFullScreen'");
        target.ivFullScreen = Utils.castView(ivFullScreen, R.id.iv_full_screen, "field 'ivFullScreen'", ImageView.class);
        fullScreenView = ivFullScreen;
        ivFullScreen.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onIvFullScreen();
            }
        });

        // 顶部布局
        target.rlPortaitTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_portrait_top_layout, "field 'rlPortaitTopLayout'", RelativeLayout.class);
        // 底部布局
        target.rlPortaitBottomLayout = Utils.findRequiredViewAsType(source, R.id.rl_portait_bottom_layout, "field 'rlPortaitBottomLayout'", RelativeLayout.class);

        // 更多
        View ivMore = Utils.findRequiredView(source, R.id.iv_more,"method 'onIvMoreClick'");
        // The more button has no field on the target; only its listener is kept, reachable through
        // moreView.
        moreView = ivMore;
        ivMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onIvMoreClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here instead of failing later on the already-null view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing these drops the manager's references to the layout's views; any later access to
        // them on the manager meets null.
        target.ivClose = null;

        target.tvPortaitLiveStatus = null;
        target.tvTitle = null;
        target.tvAnnounce = null;
        target.ivAnnounceNew = null;
        target.ivCamera = null;
        target.ivPPt = null;
        target.tvUserCount = null;
        target.ivSwitchWindow = null;
        target.ivFullScreen = null;

        target.rlPortaitTopLayout = null;
        target.rlPortaitBottomLayout = null;

        // Listeners are detached before the references are dropped, so these views no longer call
        // into the manager.
        closeView.setOnClickListener(null);
        closeView = null;
        announceView.setOnClickListener(null);
        announceView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
        pptView.setOnClickListener(null);
        pptView = null;
        switchWindowView.setOnClickListener(null);
        switchWindowView = null;
        fullScreenView.setOnClickListener(null);
        fullScreenView = null;
        moreView.setOnClickListener(null);
        moreView = null;

        // Cleared last; this is the marker the guard at the top checks.
        this.target = null;
    }
}
