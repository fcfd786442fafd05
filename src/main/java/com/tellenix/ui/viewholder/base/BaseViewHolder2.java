/*
 * Holder that keeps its bound item in data and lets the adapter intercept clicks. setData stores
 * the item before binding it, so data is already set when bind runs. attachAdapter must be called
 * to wire up the click listeners.
 */
package com.tellenix.ui.viewholder.base;

import android.view.View;

import com.tellenix.ui.listener.ItemClickHandler;

/**
 * 带数据、可多选的列表项. 点击先交给适配器（多选模式下由它处理），适配器没有处理时才交给列表项自己.
 */
public abstract class BaseViewHolder2<T> extends BaseRecyclerViewHolder {

    protected T data;

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    /**
     * 保存数据并显示.
     */
    public void setData(T data) {
        this.data = data;
        bind(data);
    }

    protected abstract void bind(T data);

    public void onItemClick() {
    }

    public boolean onItemLongClick() {
        return false;
    }

    public abstract void setSelectMode(boolean isSelectMode);

    public abstract void setChecked(boolean isChecked);

    public void attachAdapter(final ItemClickHandler adapter) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter sees the click first, with the current adapter position and the
                // clicked view's id. The holder's own onItemClick runs only when the adapter
                // returns false.
                if (!adapter.onItemClick(getAdapterPosition(), v.getId())) {
                    onItemClick();
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The || short-circuits, so the holder's onItemLongClick runs only when the
                // adapter returns false. The press counts as consumed if either one returns true.
                return adapter.onItemLongClick(getAdapterPosition(), v.getId()) || onItemLongClick();
            }
        });
    }
}
