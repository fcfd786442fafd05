/*
 * Speed picker listing the five fixed rates in SPEEDS. The current rate is read once from
 * PlayerConfig when the popup is built, and the row equal to it is drawn selected. Tapping any
 * other row saves the new rate, tells the listener, dismisses the popup and shows a toast. Tapping
 * the current row does nothing.
 */
package oblelio.android.cvplayer.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oblelio.android.cvplayer.PlayerConfig;
import oblelio.android.cvplayer.R;
import oblelio.android.cvplayer.util.DensityUtil;
import oblelio.android.cvplayer.util.ToastUtils;

public class SpeedPopup extends BaseCenterPopup {

    /**
     * List order is row order; a stored speed that is not in this list leaves no row selected.
     */
    static final List<Float> SPEEDS = new ArrayList<>();
    private final float currentSpeed;

    static {
        SPEEDS.add(1.0f);
        SPEEDS.add(1.2f);
        SPEEDS.add(1.5f);
        SPEEDS.add(1.8f);
        SPEEDS.add(2f);
    }


    public SpeedPopup(@NonNull Context context) {
        super(context);
        inflateLayout(R.layout.cv_popup_window_change_speed);
        setWidth(DensityUtil.dp2px(context, 200));
        // Read only once, so the popup must be rebuilt to reflect a rate changed elsewhere.
        currentSpeed = PlayerConfig.getPlayBackSpeed(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(new SpeedAdapter());
    }

    private OnSpeedSelectedListener listener;

    /**
     * Returns this for chaining. The listener may be set after construction because it is read
     * only on click.
     */
    public SpeedPopup setOnSpeedSelectedListener(OnSpeedSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    class SpeedAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_change_speed, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound position indexes the fixed SPEEDS list, which is never modified
                    // after the static block.
                    float currentSpeed = SPEEDS.get(position);
                    if (currentSpeed != SpeedPopup.this.currentSpeed) {
                        PlayerConfig.setPlayBackSpeed(getContext(), currentSpeed);

                        if (listener != null) listener.onSpeedSelected(currentSpeed);

                        dismiss();
                        //切换
                        ToastUtils.showToast(getContext(), MessageFormat.format("切换至{0}倍速", currentSpeed));
                    }

                }
            });
            TextView tvSpeed = (TextView) holder.itemView.findViewById(R.id.cc_tv_video_title);
            Float speed = SPEEDS.get(position);
            // Float concatenation prints values such as "1.0x" and "2.0x".
            tvSpeed.setText(speed + "x");
            // The Float unboxes for == against the primitive currentSpeed, so values are compared,
            // not references.
            tvSpeed.setSelected(SpeedPopup.this.currentSpeed == speed);
        }

        @Override
        public int getItemCount() {
            return SPEEDS.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public interface OnSpeedSelectedListener {
        void onSpeedSelected(float speed);
    }
}
