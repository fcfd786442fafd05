package com.tellenix.ui.activity;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.sytatia.escode.R;

/**
 * 一张截图，或列表开头的"添加"格(Uri.EMPTY).
 */
class PicSelectedViewHolder extends BaseViewHolder {

    private final PicSelectListener listener;

    PicSelectedViewHolder(ViewGroup parent, PicSelectListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_selected, parent, false));
        this.listener = listener;
    }

    void bind(final Uri uri) {
        final boolean addSlot = Uri.EMPTY.equals(uri);
        ImageView picView = getView(R.id.iv_pic);
        setVisible(R.id.tv_add, addSlot);
        setVisible(R.id.tv_delete, !addSlot);
        if (addSlot) {
            picView.setImageDrawable(null);
        } else {
            Picasso.with(itemView.getContext()).load(uri).fit().centerCrop().into(picView);
        }
        itemView.setOnClickListener(addSlot ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddPic();
            }
        } : null);
        getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemovePic(uri);
            }
        });
    }
}
