/*
 * Drives the portrait-mode overlay of a live-stream screen: a top and bottom control bar, three
 * popup panels (announcement, source/quality settings, evaluation) and a few status views.
 * ButterKnife wires the view fields and click handlers in the constructor. initLiveRoom must then
 * run before any method that touches a panel, because the panels are created there. One
 * main-thread Handler and one Runnable implement auto-hide: showing the controls or tapping a
 * button restarts a 3-second timer, and opening the source or evaluation panel cancels it. Each
 * panel's dismiss listener shows the controls again, which restarts the timer, while user actions
 * go to LiveActivity.
 */
package com.tellenix.bokecc_live_new.manager;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.tellenix.bokecc_live_new.activity.LiveActivity;
import com.tellenix.bokecc_live_new.base.BasePopup;
import com.tellenix.bokecc_live_new.module.SourceEntity;
import com.tellenix.bokecc_live_new.panel.AnnouncementPanel;
import com.tellenix.bokecc_live_new.panel.EvaluatePanel;
import com.tellenix.bokecc_live_new.panel.SettingMorePopup;
import com.tellenix.ixbebex.R;

import java.util.ArrayList;
import java.util.List;

public class LivePortaitViewManager {

    @BindView(R.id.rl_portrait_top_layout)
    RelativeLayout rlPortaitTopLayout;
    @BindView(R.id.rl_portait_bottom_layout)
    RelativeLayout rlPortaitBottomLayout;

    @BindView(R.id.tv_portrati_live_status)
    TextView tvPortaitLiveStatus;
    @BindView(R.id.iv_full_screen)
    ImageView ivFullScreen;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_announce)
    TextView tvAnnounce;
    @BindView(R.id.iv_announce_new)
    ImageView ivAnnounceNew;
    @BindView(R.id.tv_user_count)
    TextView tvUserCount;
    @BindView(R.id.iv_portrait_live_close)
    ImageView ivClose;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_ppt)
    ImageView ivPPt;
    @BindView(R.id.iv_switch_window)
    ImageView ivSwitchWindow;


    /**
     * Shared SDK instance, read for the room name and the current announcement during
     * initialization.
     */
    final DWLive liveInstance;
    private AnnouncementPanel announcePanel;
    private SettingMorePopup sourcePanel;
    private EvaluatePanel evaluatePanel;
    /**
     * Bound to the main looper so autoHideTask runs on the UI thread and may change view
     * visibility.
     */
    Handler mainHandler;
    LiveActivity liveActivity;
    View rootView;
    /**
     * The single hide task; because every scheduling call removes it first, at most one hide is
     * queued at any time.
     */
    Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };

    public LivePortaitViewManager(LiveActivity liveActivity, View rootView) {
        mainHandler = new Handler(Looper.getMainLooper());
        liveInstance = DWLive.getInstance();
        this.liveActivity = liveActivity;
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;
    }

    /**
     * Room info can be null, in which case the title keeps the text from the layout. The three
     * init calls create the panels that later public methods dereference.
     */
    public void initLiveRoom() {
        if (liveInstance.getRoomInfo() != null) {
            tvTitle.setText(liveInstance.getRoomInfo().getName());
        }
        initAnnouncePanel();
        initSourcePanel();
        initEvaluatePanel();
    }

    private void initEvaluatePanel() {
        evaluatePanel = new EvaluatePanel(liveActivity);
        evaluatePanel.setDismissListener(new BasePopup.DismissListener() {
            @Override
            public void onDismiss() {
                setControlsVisible(true);
            }
        });
        evaluatePanel.setOutsideTouchDismiss(true);
        evaluatePanel.setBackPressDismiss(true);
        evaluatePanel.setEvaluateListener(new EvaluatePanel.EvaluateListener() {
            @Override
            public void onEvaluate(int score) {
                liveActivity.sendEvaluate(score);
            }
        });
    }

    private void initSourcePanel() {
        sourcePanel = new SettingMorePopup(liveActivity);
        sourcePanel.setDismissListener(new BasePopup.DismissListener() {
            @Override
            public void onDismiss() {
                setControlsVisible(true);
            }
        });
        sourcePanel.setOutsideTouchDismiss(true);
        sourcePanel.setBackPressDismiss(true);
    }

    /**
     * Builds one entry per line, labelled with a fixed prefix plus the 1-based index, and marks
     * only the first as selected. For lineCount 3 the labels end in 1, 2 and 3 with entry 0
     * selected; lineCount 0 gives an empty list. The select listener is replaced on every call.
     */
    public void setSourceLines(int lineCount, List<QualityInfo> qualityInfoList) {
        List<SourceEntity> sourceList = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            sourceList.add(new SourceEntity("线路" + (i + 1), i == 0));
        }
        sourcePanel.setData(qualityInfoList, sourceList);
        sourcePanel.setSelectListener(new SettingMorePopup.SettingSelectListener() {
            @Override
            public void onQualitySelected(QualityInfo qualityInfo, int position) {
               sourcePanel.dismiss();
            }

            @Override
            public void onSourceSelected(SourceEntity sourceEntity, int currentLine) {
                // currentLine is passed through unchanged as the source index.
                liveActivity.changeSource(currentLine);
                sourcePanel.dismiss();
            }
        });
    }

    public void selectLine(int position) {
        sourcePanel.updateSelection(position);
    }

    /**
     * Removing the timer after showing keeps the controls up while the panel is open;
     * onIvMoreClick schedules the timer first, so this removal cancels it.
     */
    void showSourcePanel() {
        sourcePanel.show(rootView);
        mainHandler.removeCallbacks(autoHideTask);
    }

    public void showEvaluatePanel() {
        evaluatePanel.show(rootView);
        mainHandler.removeCallbacks(autoHideTask);
    }

    private void initAnnouncePanel() {
        announcePanel = new AnnouncementPanel(liveActivity);
        announcePanel.setDismissListener(new BasePopup.DismissListener() {
            @Override
            public void onDismiss() {
                setControlsVisible(true);
            }
        });
        announcePanel.setOutsideTouchDismiss(true);
        announcePanel.setBackPressDismiss(true);

        // Shows the badge when the SDK already holds an announcement at init time.
        if (liveInstance.getAnnouncement() != null) {
            announcePanel.setAnnouncement(liveInstance.getAnnouncement());
            ivAnnounceNew.setVisibility(View.VISIBLE);
        }
    }

    public boolean isAnnouncementShowing() {
        return announcePanel.isShowing();
    }

    /**
     * hasNoAnnouce takes priority: the text becomes a fixed placeholder and the badge hides
     * whatever hasReadAnnounce says. INVISIBLE keeps the badge's layout space.
     */
    public void updateAnnouncement(boolean hasNoAnnouce, String annouce, boolean hasReadAnnounce) {
        if (hasNoAnnouce) {
            announcePanel.setAnnouncement("暂无公告");
            ivAnnounceNew.setVisibility(View.INVISIBLE);
        } else {
            announcePanel.setAnnouncement(annouce);
            if (hasReadAnnounce) {
                ivAnnounceNew.setVisibility(View.INVISIBLE);
            } else {
                ivAnnounceNew.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Exactly one of the camera and PPT buttons is shown, and GONE removes the other from the
     * layout.
     */
    public void setPortraitCameraVisible(boolean isVideoFront) {
        if (isVideoFront) {
            ivPPt.setVisibility(View.GONE);
            ivCamera.setVisibility(View.VISIBLE);
        } else {
            ivCamera.setVisibility(View.GONE);
            ivPPt.setVisibility(View.VISIBLE);
        }
    }

    public void setLiveStatusVisible(boolean hasLiveStart) {
        tvPortaitLiveStatus.setVisibility(hasLiveStart ? View.VISIBLE : View.GONE);
    }

    /**
     * Each click handler restarts the auto-hide timer before acting, so the controls stay up for
     * three seconds after any tap.
     */
    @OnClick(R.id.iv_portrait_live_close)
    public void onIvLiveCloseClick() {
        scheduleAutoHide();
        liveActivity.onBackPressed();
    }

    @OnClick(R.id.tv_announce)
    public void onTvAnnounceClick() {
        scheduleAutoHide();
        showAnnouncementPanel();
    }

    @OnClick(R.id.iv_more)
    public void onIvMoreClick() {
        scheduleAutoHide();
        showSourcePanel();
    }

    @OnClick(R.id.iv_camera)
    public void onIvCameraClick() {
        scheduleAutoHide();
        liveActivity.changeVideoAudioStatus();
    }

    @OnClick(R.id.iv_ppt)
    public void onIvPPtClick() {
        scheduleAutoHide();
        liveActivity.togglePPT();
    }

    @OnClick(R.id.iv_switch_window)
    public void onIvSwitchWindow() {
        scheduleAutoHide();
        liveActivity.toggleIsVideoFrontPPT();
    }
    @OnClick(R.id.iv_full_screen)
    public void onIvFullScreen() {
        scheduleAutoHide();
        liveActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Unlike the other panels, this hides the controls outright, which also cancels the timer. It
     * then tells the activity the announcement was seen, and the dismiss listener brings the
     * controls back.
     */
    void showAnnouncementPanel() {
        announcePanel.show(rootView);
        setControlsVisible(false);
        liveActivity.hideAnnounceNew();
    }

    public void hideAnnounceBadge() {
        ivAnnounceNew.setVisibility(View.INVISIBLE);
    }

    public void setPptIcon(boolean isClosePPT) {
        if (isClosePPT) {
            ivPPt.setImageResource(com.tellenix.bokecc_live_new.R.drawable.ic_ppt_close);
        } else {
            ivPPt.setImageResource(com.tellenix.bokecc_live_new.R.drawable.ic_ppt_show);
        }
    }

    public void setUserCount(int userCount) {
        tvUserCount.setText(String.valueOf(userCount));
    }

    public void setCameraIcon(boolean isClose) {
        if (isClose) {
            ivCamera.setImageResource(com.tellenix.bokecc_live_new.R.drawable.ic_close_camera);
        }else {
            ivCamera.setImageResource(com.tellenix.bokecc_live_new.R.drawable.ic_show_camera);
        }
    }

    /**
     * isShown is true only when the top bar and all its ancestors are visible, so a hidden parent
     * also counts as hidden. The return value is the new visibility.
     */
    public boolean toggleControls() {
        if (rlPortaitTopLayout.isShown()) {
            setControlsVisible(false);
            return false;
        } else {
            setControlsVisible(true);
            return true;
        }
    }

    public void setSwitchWindowVisible(boolean visible) {
        ivSwitchWindow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Any pending hide is removed first so a stale timer cannot hide freshly shown controls.
     * Showing restarts the 3-second timer, while hiding leaves none queued. INVISIBLE keeps both
     * bars' layout space.
     */
    public void setControlsVisible(boolean shouldVisible) {
        mainHandler.removeCallbacks(autoHideTask);
        if (shouldVisible) {
            scheduleAutoHide();
            rlPortaitTopLayout.setVisibility(View.VISIBLE);
            rlPortaitBottomLayout.setVisibility(View.VISIBLE);
        } else {
            rlPortaitTopLayout.setVisibility(View.INVISIBLE);
            rlPortaitBottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 3000 ms delay; removing first keeps a single pending hide, so repeated taps push the
     * deadline back instead of stacking.
     */
    private void scheduleAutoHide() {
        mainHandler.removeCallbacks(autoHideTask);
        mainHandler.postDelayed(autoHideTask, 3000);
    }

    public void cancelAutoHide() {
        mainHandler.removeCallbacks(autoHideTask);
    }

    /**
     * Passes the icon URL first and the name second.
     */
    public void updateEvaluate(String teacherName, String teacherIconUrl) {
        evaluatePanel.setEvaluation(teacherIconUrl, teacherName);
    }
}
