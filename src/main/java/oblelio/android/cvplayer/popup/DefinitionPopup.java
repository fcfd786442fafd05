/*
 * Picker that lists definition names and draws the row at currentIndex as selected. Tapping any
 * other row reports its index to the listener, shows a toast with the chosen name and dismisses
 * the popup. Tapping the current row does nothing. currentIndex never changes, so a new popup is
 * needed to show a new choice.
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
import java.util.List;

import oblelio.android.cvplayer.R;
import oblelio.android.cvplayer.util.DensityUtil;
import oblelio.android.cvplayer.util.ToastUtils;

public class DefinitionPopup extends BaseCenterPopup {
    private RecyclerView recyclerView;
    /**
     * Fixed for the popup's lifetime; it decides both which row is drawn selected and which tap is
     * ignored.
     */
    private final int currentIndex;
    private final List<String> definitions;
    private final OnDefinitionSelectedListener listener;

    public DefinitionPopup(@NonNull Context context, int currentIndex, List<String> definitions, OnDefinitionSelectedListener listener) {
        super(context);
        this.currentIndex = currentIndex;
        this.definitions = definitions;
        this.listener = listener;
        // Replaces the 35% width from the base constructor with 200 dp; inflateLayout does not
        // change the size.
        setWidth(DensityUtil.dp2px(context, 200));
        inflateLayout(R.layout.cv_popup_window_definiton_change);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new DefinitionAdapter());
    }

    /**
     * Rows reuse the speed item layout, and its title view shows the definition name.
     */
    class DefinitionAdapter extends RecyclerView.Adapter {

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
                    String definition = definitions.get(holder.getAdapterPosition());
                    if (holder.getAdapterPosition() != currentIndex) {
                        // The listener may be null; the toast and the dismissal happen either way.
                        if (listener != null) listener.onDefinitionSelected(holder.getAdapterPosition());
                        //切换视频清晰度
                        ToastUtils.showToast(getContext(), MessageFormat.format("切换至{0}", definition));
                        dismiss();
                    }
                }
            });
            TextView definitionText = (TextView) holder.itemView.findViewById(R.id.cc_tv_video_title);
            definitionText.setText(definitions.get(position));
            definitionText.setSelected(holder.getAdapterPosition() == currentIndex);
        }

        @Override
        public int getItemCount() {
            return definitions.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public interface OnDefinitionSelectedListener {
        void onDefinitionSelected(int definitionIndex);
    }

}
