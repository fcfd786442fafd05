/*
 * Settings panel with one switch for auto play next. The switch starts from the value in
 * PlayerConfig. A tap anywhere on the row flips the stored value, mirrors it on the switch, saves
 * it and shows a toast.
 */
package oblelio.android.cvplayer.popup;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import oblelio.android.cvplayer.PlayerConfig;
import oblelio.android.cvplayer.R;
import oblelio.android.cvplayer.util.DensityUtil;
import oblelio.android.cvplayer.util.ToastUtils;

public class SettingPopup extends BaseCenterPopup {

    public SettingPopup(Context context) {
        super(context);
        inflateLayout(R.layout.cv_popup_window_setting);
        // Set after inflation, replacing the 35% base width with 300 dp.
        setWidth(DensityUtil.dp2px(context, 300));

        final View autoNextItem = findViewById(R.id.rl_auto_next_enable);
        final SwitchCompat switchView = (SwitchCompat) autoNextItem.findViewWithTag("switch");

        switchView.setChecked(PlayerConfig.isAutoPlayNext(getContext()));
        autoNextItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state comes from the stored config, not from the switch, so each tap
                // flips the saved value and the switch follows it.
                boolean newState = !PlayerConfig.isAutoPlayNext(getContext());

                switchView.setChecked(newState);

                PlayerConfig.setAutoPlayNext(getContext(), newState);

                updateOptionText(autoNextItem, newState);
            }
        });

    }

    private void updateOptionText(View autoNextItem, boolean newState) {

        TextView optionText = (TextView) autoNextItem.findViewWithTag("option");
        // Without a view tagged "option", the toast shows only the open or close string.
        String optionHint = optionText == null ? "" : optionText.getText().toString();

        ToastUtils.showToast(getContext(), optionHint + getContext().getString((newState ? R.string.cv_open : R.string.cv_close)));
    }

}
