/*
 * Common base for RecyclerView holders; it only passes the item view on to
 * RecyclerView.ViewHolder.
 */
package com.tellenix.ui.viewholder.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项的基类.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
