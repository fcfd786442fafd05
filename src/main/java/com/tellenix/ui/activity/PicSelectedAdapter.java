/*
 * Shows a list of picture Uris in a BaseQuickAdapter, creating each row holder with the shared
 * PicSelectListener and binding each Uri through the holder's bind; getSelectedPics returns the
 * data without its first entry.
 */
package com.tellenix.ui.activity;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

class PicSelectedAdapter extends BaseQuickAdapter<Uri, PicSelectedViewHolder> {
    private final PicSelectListener listener;

    PicSelectedAdapter(@Nullable PicSelectListener listener) {
        super(null);
        org.apache.commons.lang3.Validate.notNull(listener);
        this.listener = listener;
    }

    @Override
    protected PicSelectedViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new PicSelectedViewHolder(parent, listener);
    }

    @NonNull
    @Override
    public List<Uri> getData() {
        return super.getData();
    }

    /**
     * 返回去掉第一个元素后的数据
     */
    public List<Uri> getSelectedPics(){
        if(CollectionUtils.isEmpty(getData())){
            return new ArrayList<>();
        }

        // Copies the data so that removing index 0 leaves the adapter's own list untouched; for
        // example [a, b, c] yields [b, c], and a single-entry list yields an empty one.
        List<Uri> result = new ArrayList<>(getData());

        //noinspection ConstantConditions
        result.remove(0);
        return result;
    }

    @Override
    protected void convert(PicSelectedViewHolder holder, Uri uri) {
        holder.bind(uri);
    }
}
