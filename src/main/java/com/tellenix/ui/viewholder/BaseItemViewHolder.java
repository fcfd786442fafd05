/*
 * Base for list item holders that are not tied to RecyclerView: the constructor inflates the
 * subclass's layout into an unattached view, and refreshView re-runs bindData.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 不依附 RecyclerView 的列表项（ExpandableListView 等用）：构造时加载 getLayoutId() 的布局，
 * 子类自己绑定控件.
 */
public abstract class BaseItemViewHolder {

    protected Context context;
    private final View itemView;

    public BaseItemViewHolder(Context context) {
        this.context = context;
        // getLayoutId is called from this constructor, before subclass fields are set, so it must
        // return a constant and must not read instance state.
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public View getItemView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }

    public void bindData() {
    }

    public void bind() {
    }

    /**
     * 按当前数据重新显示.
     */
    public void refreshView() {
        bindData();
    }
}
