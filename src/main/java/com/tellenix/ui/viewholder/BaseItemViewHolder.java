package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表(如ExpandableListView)中一行的基类：构造时填充getLayoutId()的布局，refreshView时显示数据.
 */
public abstract class BaseItemViewHolder {

    protected final Context context;
    private final View itemView;

    public BaseItemViewHolder(Context context) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    @LayoutRes
    public abstract int getLayoutId();

    protected abstract void bindData();

    public View getItemView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }

    public void refreshView() {
        bindData();
    }
}
