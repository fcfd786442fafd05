/*
 * Base RecyclerView holder that caches the item view's Context when it is built. Subclasses put
 * their display logic in bindData, and bindView simply forwards to it.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自己持有数据的ViewHolder，由子类在bindView/bindData里显示.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    protected final Context context;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void bindView() {
        bindData();
    }

    public void bindData() {
    }
}
