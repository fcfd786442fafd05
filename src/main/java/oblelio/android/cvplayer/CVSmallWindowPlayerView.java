/*
 * In-page player view with a top and bottom controller bar whose views come from
 * cv_small_window_controller. It wires the speed, playlist and settings popups to PlayerMessenger,
 * forces a 16:9 height when the parent does not fix one, and hides the bars whenever the function
 * overlay appears.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import oblelio.android.cvplayer.popup.SettingPopup;
import oblelio.android.cvplayer.popup.SpeedPopup;
import oblelio.android.cvplayer.util.DensityUtil;
import oblelio.android.cvplayer.view.CVPlayButton;

/**
 * 页面里的小窗播放器：上栏返回、标题、倍速、列表与设置，下栏播放按钮、进度与清晰度；
 * 没有给定高度时按 16:9.
 */
public class CVSmallWindowPlayerView extends AbstractPlayerView {

    private View topBar;
    private View bottomBar;

    public CVSmallWindowPlayerView(@NonNull Context context) {
        super(context);
        topBar = findViewById(R.id.cv_top_bar);
        bottomBar = findViewById(R.id.cv_bottom_bar);
        final TextView speedText = findViewById(R.id.cv_speed);
        speedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(new SpeedPopup(getContext()).setOnSpeedSelectedListener(new SpeedPopup.OnSpeedSelectedListener() {
                    @Override
                    public void onSpeedSelected(float speed) {
                        // Shows the chosen float as typed, e.g. 1.5 becomes "1.5x" and 1.0 becomes
                        // "1.0x".
                        speedText.setText(speed + "x");
                        PlayerMessenger messenger = getMessenger();
                        // The messenger can be null when no player is attached, in which case only
                        // the label changes.
                        if (messenger != null) {
                            messenger.setSpeed(speed);
                        }
                    }
                }));
            }
        });
        findViewById(R.id.cv_list).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a presenter or a video list there is nothing to show, so the click is
                // ignored.
                if (presenter == null || presenter.getVideoList() == null) {
                    return;
                }
                showPopup(new VideoListPopupWindow(getContext(), presenter.getVideoList(), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PlayerMessenger messenger = getMessenger();
                        if (messenger != null) {
                            // The clicked row position is used directly as the playlist index, as
                            // in CVPlayer.play.
                            messenger.sendState(position, false);
                        }
                    }
                }));
            }
        });
        findViewById(R.id.cv_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(new SettingPopup(getContext()));
            }
        });
        // The bars start hidden until the controller is shown.
        onControllerHidden();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math; e.g. width 1080 gives 9720 / 16 = 607 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected View getTopControllerView() {
        // Fields are assigned only after super(context) returns, so a call made before then finds
        // topBar null and looks the view up directly.
        return topBar != null ? topBar : findViewById(R.id.cv_top_bar);
    }

    @Override
    protected View getBottomControllerView() {
        // Same fallback as the top bar, for calls made before bottomBar is assigned.
        return bottomBar != null ? bottomBar : findViewById(R.id.cv_bottom_bar);
    }

    @Override
    protected void onControllerShown() {
        getTopControllerView().setVisibility(VISIBLE);
        getBottomControllerView().setVisibility(VISIBLE);
    }

    @Override
    protected void onControllerHidden() {
        getTopControllerView().setVisibility(GONE);
        getBottomControllerView().setVisibility(GONE);
    }

    @Override
    protected int getControlViewLayoutId() {
        return R.layout.cv_small_window_controller;
    }

    @NonNull
    @Override
    protected View getCloseButton() {
        return findViewById(R.id.cv_close);
    }

    @Override
    protected View getVideoSwitchView() {
        return findViewById(R.id.cv_doc_only);
    }

    @Override
    protected View getSwitchDocVideoButton() {
        return findViewById(R.id.cv_switch_doc_video);
    }

    @Override
    protected View getSwitchBarrageView() {
        return findViewById(R.id.cv_barrage);
    }

    @Override
    protected TextView getTitleTextView() {
        return findViewById(R.id.cv_title);
    }

    @NonNull
    @Override
    protected CVPlayButton getPlayButton() {
        return findViewById(R.id.cv_play);
    }

    @NonNull
    @Override
    protected TextView getCurrentPositionTextView() {
        return findViewById(R.id.cv_position);
    }

    @NonNull
    @Override
    protected TextView getDurationTextView() {
        return findViewById(R.id.cv_duration);
    }

    @Override
    protected TextView getDefinitionTextView() {
        return findViewById(R.id.cv_definition);
    }

    @NonNull
    @Override
    protected SeekBar getSeekBar() {
        return findViewById(R.id.cv_seek_bar);
    }

    @Override
    protected LayoutParams getSmallViewLayoutParams() {
        // A 120 x 68 dp box pinned to the bottom-right corner.
        return new LayoutParams(DensityUtil.dp2px(getContext(), 120), DensityUtil.dp2px(getContext(), 68), Gravity.BOTTOM | Gravity.RIGHT);
    }

    @NonNull
    @Override
    protected LayoutParams getTouchableViewLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 功能层出现时收起控制栏.
     */
    @Override
    public void onFunctionLayoutVisibleChanged(boolean visible) {
        // Only appearance is handled; when the overlay hides, the controller stays hidden until
        // shown again.
        if (visible) {
            hideController();
        }
    }
}
