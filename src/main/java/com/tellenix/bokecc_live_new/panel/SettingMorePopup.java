/*
 * A popup that offers two horizontal lists, video qualities and sources, plus a cancel button that
 * closes it. initViews creates both adapters and sends item taps to the optional
 * SettingSelectListener, passing the tapped item and its position. setData replaces both lists.
 * updateSelection marks one source as selected and redraws that list. setData and updateSelection
 * use the adapters, so they work only after initViews has run.
 */
package com.tellenix.bokecc_live_new.panel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.adapter.QualityInfoAdapter;
import com.tellenix.bokecc_live_new.adapter.SourceEntityAdapter;
import com.tellenix.bokecc_live_new.base.BasePopup;
import com.tellenix.bokecc_live_new.base.PopupAnimations;
import com.tellenix.bokecc_live_new.module.SourceEntity;

import java.util.List;

/**
 * 更多设置
 */
public class SettingMorePopup extends BasePopup {

    /**
     * Looked up in initViews and null before it.
     */
    RecyclerView qualityRecyclerView;
    RecyclerView sourceRecyclerView;

    QualityInfoAdapter qualityAdapter;
    SourceEntityAdapter sourceAdapter;

    /**
     * Optional; taps on either list are ignored while it is null.
     */
    private SettingSelectListener selectListener;

    public void setSelectListener(SettingSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public SettingMorePopup(Context context) {
        super(context);
    }

    public SettingMorePopup(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void initViews() {

        // Both adapters exist before the lists are attached, and setData and updateSelection rely
        // on them.
        qualityAdapter = new QualityInfoAdapter();
        sourceAdapter = new SourceEntityAdapter();

        qualityRecyclerView = (RecyclerView) findView(R.id.quality_recyclerview);
        sourceRecyclerView = (RecyclerView) findView(R.id.source_recyclerview);

        Button cancel = (Button) findView(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup; the listener hears nothing about cancelling.
                dismissPopup();
            }
        });

        // Each RecyclerView needs its own layout manager, because one manager cannot be attached
        // to two lists.
        LinearLayoutManager qualityLm = new LinearLayoutManager(context);
        qualityLm.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager sourceLm = new LinearLayoutManager(context);
        sourceLm.setOrientation(LinearLayoutManager.HORIZONTAL);
        qualityRecyclerView.setLayoutManager(qualityLm);
        sourceRecyclerView.setLayoutManager(sourceLm);

        qualityRecyclerView.setAdapter(qualityAdapter);
        sourceRecyclerView.setAdapter(sourceAdapter);

        qualityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tap changes no selection here; the listener decides, for example by calling
                // updateSelection.
                if (selectListener != null) {
                    // Passes the tapped quality together with its adapter position.
                    selectListener.onQualitySelected(qualityAdapter.getItem(position), position);
                }
            }
        });

        sourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectListener != null) {
                    selectListener.onSourceSelected(sourceAdapter.getItem(position), position);
                }
            }
        });
    }

    /**
     * Sets isSelect to true only at selectPosition, e.g. 1 in a three-item list gives false, true,
     * false. An out-of-range position leaves every source unselected, and the quality list is left
     * alone.
     */
    public void updateSelection(int selectPosition) {
        for (int i = 0; i < sourceAdapter.getData().size(); i++) {
            sourceAdapter.getData().get(i).isSelect = (i == selectPosition);
        }
        // A full refresh, since both the old and the new selected rows change.
        sourceAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_more_portait;
    }

    @Override
    protected Animation getInAnimation() {
        return PopupAnimations.createInAnimation();
    }

    @Override
    protected Animation getOutAnimation() {
        return PopupAnimations.createOutAnimation();
    }

    public void setData(List<QualityInfo> qualityInfoList, List<SourceEntity> sourceList) {
        // setNewData swaps in the given lists; no quality selection is kept by this popup.
        qualityAdapter.setNewData(qualityInfoList);
        sourceAdapter.setNewData(sourceList);
    }

    public interface SettingSelectListener {
        void onQualitySelected(QualityInfo qualityInfo, int pos);

        void onSourceSelected(SourceEntity sourceEntity, int pos);
    }

}
