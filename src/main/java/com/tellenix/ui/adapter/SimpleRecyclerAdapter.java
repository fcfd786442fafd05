package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 以SimpleViewHolder为行的列表.
 */
public abstract class SimpleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
