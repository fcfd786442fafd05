/*
 * Row for one tracking step under a book order in an expandable list. The owner sets the route
 * message first, then calls bindPosition. That call shows the step's time and station, marks
 * position 0 as selected and hides the connecting line on the last step.
 */
package com.tellenix.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.EbusinessOrderHandleBean;
import com.tellenix.ui.adapter.BaseExpandableAdapter;

/**
 * 一条物流轨迹：时间与地点，最新的一条突出显示，最后一条不画连线.
 */
public class BookOrderChildrenViewholder implements BaseExpandableAdapter.ViewHolder {

    private final View itemView;
    private final TextView traceTime;
    private final TextView traceStation;
    private final View line;
    private EbusinessOrderHandleBean.RouteMessage routeMessage;

    public BookOrderChildrenViewholder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_order_child, parent, false);
        traceTime = itemView.findViewById(R.id.tv_trace_time);
        traceStation = itemView.findViewById(R.id.tv_trace_station);
        line = itemView.findViewById(R.id.v_line);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    public void setRouteMessage(EbusinessOrderHandleBean.RouteMessage routeMessage) {
        this.routeMessage = routeMessage;
    }

    /**
     * @param isLastChild 是否最后一条
     */
    public void bindPosition(int position, boolean isLastChild) {
        // A null route message shows empty text instead of failing.
        traceTime.setText(routeMessage == null ? "" : routeMessage.getAcceptTime());
        traceStation.setText(routeMessage == null ? "" : routeMessage.getAcceptStation());
        traceStation.setSelected(position == 0);
        // INVISIBLE rather than GONE keeps the line's space, so the last row keeps the same layout
        // as the others.
        line.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
    }
}
