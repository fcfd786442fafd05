/*
 * Lists source names in a ListView for landscape mode and highlights the row at selectedIndex.
 * setSources swaps in the adapter's list and selectIndex stores the index; both refresh the list
 * and return the popup so calls can be chained. The adapter builds every row as a new TextView:
 * orange text with a trailing drawable when selected, white text otherwise. Taps go to the
 * listener given to setOnItemClickListener, and the popup never changes selectedIndex on its own.
 */
package com.tellenix.bokecc_live_new.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.base.BasePopup;
import com.tellenix.bokecc_live_new.base.PopupAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏模式下，源切换的面板窗口
 */
public class SourceLandscapePopup extends BasePopup {
    ListView listView;
    SourceListAdapter adapter;
    /**
     * Starts at 0, so the first row is highlighted until selectIndex is called; an index outside
     * the list highlights nothing.
     */
    int selectedIndex;

    public SourceLandscapePopup(Context context) {
        super(context);
    }

    public SourceLandscapePopup(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void initViews() {
        // listView and adapter are created here, and setSources, selectIndex and
        // setOnItemClickListener all use them, so they need this to have run.
        listView = (ListView) findView(R.id.id_lv_source_view);
        adapter = new SourceListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Returns this for chaining, e.g. setSources(list).selectIndex(1) fills the list and
     * highlights the second row.
     */
    public SourceLandscapePopup selectIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_source_landscape_layout;
    }

    @Override
    protected Animation getInAnimation() {
        return PopupAnimations.createInAnimation();
    }

    public SourceLandscapePopup setSources(List<String> sources) {
        // The caller's list is kept as is, not copied, so later changes to it show up on the next
        // refresh.
        adapter.setItems(sources);
        adapter.notifyDataSetChanged();
        return this;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    protected Animation getOutAnimation() {
        return PopupAnimations.createOutAnimation();
    }

    private class SourceListAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount returns 0 before setSources.
         */
        List<String> items = new ArrayList<>();

        public void setItems(List items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int pos) {
            return items.get(pos);
        }

        public long getItemId(int pos) {
            // The position doubles as the row id.
            return pos;
        }

        /**
         * The recycled view argument is ignored, and a fresh TextView is built for every row.
         */
        public View getView(int pos, View view, ViewGroup group) {

            TextView textView = new TextView(context);
            textView.setText(items.get(pos));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            applyItemStyle(pos, textView);

            return textView;
        }

        /**
         * Styling runs on every call, since each row is a new view.
         */
        private void applyItemStyle(int pos, TextView textView) {
            // Padding values are raw pixels, not dp.
            textView.setPadding(30, 15, 10, 15);

            if (pos == selectedIndex) {
                textView.setTextColor(Color.argb(255, 255, 102, 51));
                // Bounds are set from the drawable's minimum size because setCompoundDrawables
                // draws nothing for a drawable without bounds.
                Drawable drawable = context.getResources().getDrawable(R.drawable.line_btn_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
                textView.setCompoundDrawablePadding(10);
            } else {
                textView.setTextColor(Color.argb(255, 255, 255, 255));
                // Unselected rows carry no trailing drawable.
                textView.setCompoundDrawables(null, null, null, null);
            }

            // ListView rows need AbsListView.LayoutParams; other LayoutParams types do not fit a
            // ListView child.
            textView.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }


}
