/*
 * Lists video quality options, binding each QualityInfo's description to the text of the shared
 * chip item layout. This adapter sets no click listener of its own.
 */
package com.tellenix.bokecc_live_new.adapter;

import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bokecc_live_new.R;

/**
 * 清晰度列表
 */
public class QualityInfoAdapter extends BaseQuickAdapter<QualityInfo, BaseViewHolder> {

    public QualityInfoAdapter() {
        super(R.layout.live_chip_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, QualityInfo item) {
        helper.setText(R.id.live_chip_text, item.getDesc());
    }
}
