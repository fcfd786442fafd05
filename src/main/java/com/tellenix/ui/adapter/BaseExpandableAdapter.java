/*
 * Turns the ExpandableListView row callbacks into a create-or-reuse-then-bind cycle that
 * subclasses drive. getGroupView and getChildView look for a ViewHolder stored as the tag of the
 * recycled row. Only when there is none do they ask the subclass for a new holder and tag that
 * holder's item view with it. Binding always runs afterwards, so each bind method must set every
 * visible property of the row.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * 以ViewHolder复用行的ExpandableListView适配器：行的View不能复用时才新建ViewHolder，每次都重新绑定.
 */
public abstract class BaseExpandableAdapter<G extends BaseExpandableAdapter.ViewHolder, C extends BaseExpandableAdapter.ViewHolder> extends BaseExpandableListAdapter {

    /**
     * The returned view is both what the list displays and where the holder is kept as a tag.
     */
    public interface ViewHolder {
        View getItemView();
    }

    public abstract G newGroupViewHolder(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract void bindGroupViewHolder(G viewHolder, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract C newChildViewHolder(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract void bindChildViewHolder(C viewHolder, int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent);

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A null convertView and a recycled row without a tag both lead to a new holder.
        G viewHolder = convertView == null ? null : (G) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = newGroupViewHolder(groupPosition, isExpanded, convertView, parent);
            viewHolder.getItemView().setTag(viewHolder);
        }
        bindGroupViewHolder(viewHolder, groupPosition, isExpanded, convertView, parent);
        return viewHolder.getItemView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        C viewHolder = convertView == null ? null : (C) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = newChildViewHolder(groupPosition, childPosition, isLastChild, convertView, parent);
            viewHolder.getItemView().setTag(viewHolder);
        }
        bindChildViewHolder(viewHolder, groupPosition, childPosition, isLastChild, convertView, parent);
        return viewHolder.getItemView();
    }

    /**
     * 行的ID由内容的hash得来，可能重复
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }
}
