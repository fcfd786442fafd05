/*
 * Group row for a book order in an expandable list. The owner sets the listener and the order,
 * then bindPosition shows the book name, order state and tracking number. It also marks the row
 * activated when expanded. A click on the action view hands the current order and position to the
 * listener with action 0.
 */
package com.tellenix.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.StuffOrderBean;
import com.tellenix.enumerate.OrderRouteStatus;
import com.tellenix.ui.adapter.BaseExpandableAdapter;
import com.tellenix.ui.listener.DownloadActionListener;

/**
 * 订书订单：书名、订单状态、物流单号，点"复制单号"交给监听者.
 */
public class BookOrderParentViewHolder implements BaseExpandableAdapter.ViewHolder {

    private final View itemView;
    private final TextView bookName;
    private final TextView orderState;
    private final TextView logisticNo;
    private DownloadActionListener<StuffOrderBean.BookOrderBean> actionListener;
    private StuffOrderBean.BookOrderBean bookOrder;
    private int position;

    public BookOrderParentViewHolder(ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_order_parent, parent, false);
        bookName = itemView.findViewById(R.id.tv_book_name);
        orderState = itemView.findViewById(R.id.tv_order_state);
        logisticNo = itemView.findViewById(R.id.tv_logistic_no);
        // Set once in the constructor; it reads bookOrder and position only when tapped, so it
        // always reports what was last bound, and taps are ignored while no listener is set.
        itemView.findViewById(R.id.tv_order_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onclick(bookOrder, position, 0);
                }
            }
        });
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    public void setActionListener(DownloadActionListener<StuffOrderBean.BookOrderBean> actionListener) {
        this.actionListener = actionListener;
    }

    public void setBookOrder(StuffOrderBean.BookOrderBean bookOrder) {
        this.bookOrder = bookOrder;
    }

    public void bindPosition(int position, boolean isExpanded) {
        this.position = position;
        // setBookOrder must be called first; a null order throws here.
        bookName.setText(bookOrder.getBookName());
        // The raw state is converted to an OrderRouteStatus, whose text is read from resources.
        orderState.setText(OrderRouteStatus.convert(bookOrder.getState()).getDesc(itemView.getResources()));
        logisticNo.setText(bookOrder.getLogisticNo());
        itemView.setActivated(isExpanded);
    }
}
