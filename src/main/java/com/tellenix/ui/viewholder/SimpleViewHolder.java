package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行的基类：绑定数据由子类完成.
 */
public abstract class SimpleViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract void bindData();
}
