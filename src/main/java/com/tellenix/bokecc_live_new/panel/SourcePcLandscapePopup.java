/*
 * Shows source names in a ListView and marks the row at selectedIndex, using its own landscape
 * layout. setSources replaces the adapter's list and selectIndex records the index; each refreshes
 * the list and returns the popup for chaining. Rows are new TextViews styled on each call: orange
 * with a trailing drawable for the selected index, white without one for the rest. Row taps reach
 * only the listener set through setOnItemClickListener; selection changes only when selectIndex is
 * called.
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

public class SourcePcLandscapePopup extends BasePopup {
    ListView listView;
    SourcePopupAdapter adapter;
    /**
     * Defaults to 0, marking the first row until selectIndex runs; a value past the end marks no
     * row.
     */
    int selectedIndex;

    public SourcePcLandscapePopup(Context context) {
        super(context);
    }

    public SourcePcLandscapePopup(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void initViews() {
        // setSources, selectIndex and setOnItemClickListener use these two fields, so they depend
        // on initViews having run first.
        listView = (ListView) findView(R.id.id_lv_source_view);
        adapter = new SourcePopupAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Returns this, so e.g. popup.setSources(names).selectIndex(2) loads the names and marks the
     * third row.
     */
    public SourcePcLandscapePopup selectIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_source_pc_landscape_layout;
    }

    @Override
    protected Animation getInAnimation() {
        return PopupAnimations.createInAnimation();
    }

    public SourcePcLandscapePopup setSources(List<String> sources) {
        // Stores the caller's list itself; edits made to it later appear at the next
        // notifyDataSetChanged.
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

    private class SourcePopupAdapter extends BaseAdapter {

        /**
         * Empty until setSources, so the list shows no rows at first.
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
            // Row ids are simply the positions.
            return pos;
        }

        /**
         * The convertView argument is never reused; each call makes a new TextView.
         */
        public View getView(int pos, View view, ViewGroup group) {

            TextView textView = new TextView(context);
            textView.setText(items.get(pos));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            applyItemStyle(pos, textView);

            return textView;
        }

        /**
         * Applied on every getView call, since no row view is ever reused.
         */
        private void applyItemStyle(int pos, TextView textView) {
            // Padding is given in pixels.
            textView.setPadding(30, 15, 10, 15);

            if (pos == selectedIndex) {
                textView.setTextColor(Color.argb(255, 255, 102, 51));
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // minimum width and height first.
                Drawable drawable = context.getResources().getDrawable(R.drawable.line_btn_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
                textView.setCompoundDrawablePadding(10);
            } else {
                textView.setTextColor(Color.argb(255, 255, 255, 255));
                // Unselected rows show no trailing drawable.
                textView.setCompoundDrawables(null, null, null, null);
            }

            // A ListView child needs AbsListView.LayoutParams, so this type is used instead of a
            // generic ViewGroup one.
            textView.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
