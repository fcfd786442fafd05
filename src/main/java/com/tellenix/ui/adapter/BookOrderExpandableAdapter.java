/*
 * Feeds an expandable list of book orders. Each group is one BookOrderBean, and its children are
 * the route messages (traces) of that order's EbusinessOrderHandleBean. setBookOrders copies the
 * orders into an owned list. The count, item and id methods all resolve positions through
 * getBookOrder and getRouteMessage. Group holders are created with the current click listener and
 * then bound to an order and its expanded state, while child holders are bound to a single route
 * message.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.EbusinessOrderHandleBean;
import com.tellenix.bean.StuffOrderBean;
import com.tellenix.ui.listener.DownloadActionListener;
import com.tellenix.ui.viewholder.BookOrderChildrenViewholder;
import com.tellenix.ui.viewholder.BookOrderParentViewHolder;
import com.tellenix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订书订单列表Adapter
 */
public class BookOrderExpandableAdapter extends BaseExpandableAdapter<BookOrderParentViewHolder,BookOrderChildrenViewholder> {

    private DownloadActionListener<StuffOrderBean.BookOrderBean> clickListener;
    private final List<StuffOrderBean.BookOrderBean> bookOrders = new ArrayList<>();

    public BookOrderExpandableAdapter(List<StuffOrderBean.BookOrderBean> bookOrders) {
        setBookOrders(bookOrders);
    }

    public BookOrderExpandableAdapter setClickListener(DownloadActionListener<StuffOrderBean.BookOrderBean> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void setBookOrders(List<StuffOrderBean.BookOrderBean> bookOrders) {
        // An empty list leaves the current orders in place and skips the refresh, so this method
        // cannot clear the list.
        if (!CollectionUtils.isEmpty(bookOrders)) {
            this.bookOrders.clear();
            this.bookOrders.addAll(bookOrders);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.isEmpty(bookOrders) ? 0 : bookOrders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An order with no handle bean, or with empty traces, has no children and shows as a bare
        // group.
        StuffOrderBean.BookOrderBean bookOrder = getBookOrder(groupPosition);
        EbusinessOrderHandleBean ebusinessOrderHandleBean = bookOrder.getEbusinessOrderHandleBean();
        if (ebusinessOrderHandleBean == null) {
            return 0;
        }
        List<EbusinessOrderHandleBean.RouteMessage> traces = ebusinessOrderHandleBean.getTraces();
        return CollectionUtils.isEmpty(traces) ? 0 : traces.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getBookOrder(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRouteMessage(groupPosition, childPosition);
    }

    public StuffOrderBean.BookOrderBean getBookOrder(int groupPosition) {
        // Returns null only when no orders are held; otherwise the position goes straight to
        // List.get without a range check.
        return CollectionUtils.isEmpty(bookOrders) ? null : bookOrders.get(groupPosition);
    }

    public EbusinessOrderHandleBean.RouteMessage getRouteMessage(int groupPosition, int childPosition) {
        StuffOrderBean.BookOrderBean bookOrder = getBookOrder(groupPosition);
        if (bookOrder == null) return null;
        EbusinessOrderHandleBean ebusinessOrderHandleBean = bookOrder.getEbusinessOrderHandleBean();
        if (ebusinessOrderHandleBean == null) return null;
        List<EbusinessOrderHandleBean.RouteMessage> traces = ebusinessOrderHandleBean.getTraces();
        // Returns null at whichever level is missing: the order, its handle bean, or its traces;
        // the child position itself is not range-checked.
        return CollectionUtils.isEmpty(traces)?null:traces.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        StuffOrderBean.BookOrderBean bookOrder = getBookOrder(groupPosition);
        if (bookOrder == null) return 0;
        String id = bookOrder.getLogisticNo();
        // The id is the logistic number's int hash widened to long, or 0 without an order or
        // number; two orders with the same logistic number get the same id.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        EbusinessOrderHandleBean.RouteMessage routeMessage = getRouteMessage(groupPosition, childPosition);
        if (routeMessage == null) {
            return 0;
        }
        String acceptTime = routeMessage.getAcceptTime();
        // Children are identified by the hash of their accept time, so two traces with the same
        // time string share an id; the id is 0 when the message or its time is missing.
        return acceptTime == null ? 0 : acceptTime.hashCode();
    }

    @Override
    public BookOrderParentViewHolder newGroupViewHolder(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BookOrderParentViewHolder viewHolder = new BookOrderParentViewHolder(parent);
        // The listener is handed over only when a holder is made, so a listener set after group
        // views exist does not reach those holders through this call.
        viewHolder.setActionListener(clickListener);
        return viewHolder;
    }

    @Override
    public void bindGroupViewHolder(BookOrderParentViewHolder viewHolder, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The order comes from getBookOrder, so it is null when no orders are held.
        viewHolder.setBookOrder(getBookOrder(groupPosition));
        viewHolder.bindPosition(groupPosition,isExpanded);
    }

    @Override
    public BookOrderChildrenViewholder newChildViewHolder(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return new BookOrderChildrenViewholder(parent);
    }

    @Override
    public void bindChildViewHolder(BookOrderChildrenViewholder viewHolder, int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        viewHolder.setRouteMessage(getRouteMessage(groupPosition, childPosition));
        viewHolder.bindPosition(childPosition, isExpanded);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
