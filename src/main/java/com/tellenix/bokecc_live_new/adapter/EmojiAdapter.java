/*
 * Supplies emoji drawable resource ids to a grid and renders each one as a 40dp square ImageView.
 * setEmojis replaces the whole array and refreshes the grid.
 */
package com.tellenix.bokecc_live_new.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 表情网格，最后一格是删除键
 */
public class EmojiAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts as an empty array, so getCount returns 0 and the grid shows nothing until setEmojis
     * is called.
     */
    private int[] emojis = new int[0];

    public EmojiAdapter(Context context) {
        this.context = context;
    }

    public void setEmojis(int[] emojis) {
        this.emojis = emojis;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emojis.length;
    }

    @Override
    public Object getItem(int position) {
        return emojis[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Only a newly created ImageView gets the size and
        // scale type, which a reused one already carries.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Converts 40dp to pixels using the screen density, e.g. 80 px at density 2.0.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Always sets the image, so a recycled view never keeps the previous cell's emoji.
        imageView.setImageResource(emojis[position]);
        return imageView;
    }
}
