// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served on Maven Central:
// an adapter whose rows take their view type from the item.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * This stub has no addItemType layout table, unlike the library.
     */
    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getItemType();
    }
}
