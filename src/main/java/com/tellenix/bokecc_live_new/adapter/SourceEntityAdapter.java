/*
 * Lists playback lines in the same chip layout. Each SourceEntity's name is shown, and its
 * isSelect flag picks the selected or normal text color.
 */
package com.tellenix.bokecc_live_new.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.module.SourceEntity;

/**
 * 线路列表，选中的线路高亮
 */
public class SourceEntityAdapter extends BaseQuickAdapter<SourceEntity, BaseViewHolder> {

    public SourceEntityAdapter() {
        super(R.layout.live_chip_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SourceEntity item) {
        // The color is read on every bind, so after isSelect changes the list must be refreshed
        // for the highlight to move.
        helper.setText(R.id.live_chip_text, item.name)
                .setTextColor(R.id.live_chip_text, ContextCompat.getColor(mContext, item.isSelect ? R.color.live_selected : R.color.live_text));
    }
}
