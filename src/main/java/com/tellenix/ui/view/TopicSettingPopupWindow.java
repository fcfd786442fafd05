/*
 * Settings panel for the question page, shown as a dropdown under an anchor. show seeds each
 * control with the caller's current values, then attaches listeners that pass user changes to the
 * TopicSettingListener. The two switches report only that they toggled, the brightness bar reports
 * 0 to 100, and the font radio group reports a scale factor.
 */
package com.tellenix.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.sytatia.escode.R;

/**
 * 做题页面的设置：全屏、夜间模式、亮度和字体大小.
 */
public class TopicSettingPopupWindow extends PopupWindow {

    /**
     * 字体大小，顺序即索引
     */
    private static final float[] FONT_SCALES = {0.8f, 1.0f, 1.2f};
    /**
     * Parallel to FONT_SCALES: the button at index i selects the scale at index i, so index 2 maps
     * rb_font_large to 1.2.
     */
    private static final int[] FONT_BUTTONS = {R.id.rb_font_small, R.id.rb_font_normal, R.id.rb_font_large};

    private final View contentView;
    private final TopicSettingListener listener;

    public TopicSettingPopupWindow(Activity activity, TopicSettingListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_topic_setting, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.contentView = getContentView();
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }

    public void show(View anchor, boolean fullScreen, boolean nightMode, int brightness, int fontScaleIndex) {
        CompoundButton fullScreenSwitch = contentView.findViewById(R.id.sw_full_screen);
        fullScreenSwitch.setChecked(fullScreen);
        // The toggle callbacks carry no on or off value, so the listener must track the current
        // state itself.
        fullScreenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onFullScreenToggle());

        CompoundButton nightSwitch = contentView.findViewById(R.id.sw_night_mode);
        nightSwitch.setChecked(nightMode);
        nightSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onNightModeToggle());

        SeekBar brightnessBar = contentView.findViewById(R.id.sb_brightness);
        brightnessBar.setMax(100);
        brightnessBar.setProgress(brightness);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags report brightness; setProgress calls from code arrive with
                // fromUser false and are ignored.
                if (fromUser) {
                    listener.onBrightnessChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        RadioGroup fontGroup = contentView.findViewById(R.id.rg_font_scale);
        // The index is clamped into 0..2, so -1 checks the small button and 5 checks the large
        // one.
        fontGroup.check(FONT_BUTTONS[Math.max(0, Math.min(fontScaleIndex, FONT_BUTTONS.length - 1))]);
        fontGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked button id back to its index to pick the scale; an id not in
            // FONT_BUTTONS reports nothing.
            for (int i = 0; i < FONT_BUTTONS.length; i++) {
                if (FONT_BUTTONS[i] == checkedId) {
                    listener.onFontScaleChange(FONT_SCALES[i]);
                }
            }
        });
        // Gravity.END aligns the popup's end edge with the anchor's end edge, directly below it.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public interface TopicSettingListener {
        void onFullScreenToggle();

        void onNightModeToggle();

        void onBrightnessChange(int brightness);

        void onFontScaleChange(float scale);
    }
}
