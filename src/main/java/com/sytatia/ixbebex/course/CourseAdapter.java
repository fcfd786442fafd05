/*
 * Displays each price group as a row with the group's name and a horizontal list of its products,
 * and builds a new CourseProductAdapter for that list every time a row binds. A group whose list
 * is null or empty is collapsed to zero size and hidden. A child click in a nested list is sent to
 * the PriceClickListener with the group's type and the clicked product. The nested adapter takes
 * basePath when it is built, so setBasePath has to run before the data that should use that path
 * is bound.
 */
package com.sytatia.ixbebex.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.shell_basic.bean.CoursePageInfo;
import com.sytatia.ixbebex.R;

import org.apache.commons.collections4.CollectionUtils;

public class CourseAdapter extends BaseQuickAdapter<CoursePageInfo.PricesBean, BaseViewHolder> {
    /**
     * Read only when a nested adapter is built, so changing it later affects only rows bound after
     * the change.
     */
    private String basePath;
    /**
     * Can be null, and then clicks in the nested lists are ignored.
     */
    private PriceClickListener priceClickListener;

    public void setPriceClickListener(PriceClickListener priceClickListener) {
        this.priceClickListener = priceClickListener;
    }

    public CourseAdapter() {
        super(R.layout.sh_item_course_page);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoursePageInfo.PricesBean item) {
        convertPriceItem(helper, item);
    }

    protected void convertPriceItem(BaseViewHolder helper, final CoursePageInfo.PricesBean item) {
        LinearLayout ll_item = helper.getView(R.id.ll_item);
        // The cast assumes the row's root is a direct child of a RecyclerView, which holds for
        // rows of this adapter.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ll_item.getLayoutParams();
        // Rows are recycled, so both branches must set width, height and visibility. Otherwise a
        // row reused from an empty group would stay collapsed when it shows a group that has
        // products.
        if (!CollectionUtils.isEmpty(item.list)) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ll_item.setVisibility(View.VISIBLE);
        } else {
            //设置宽和高为0
            ll_item.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }

        //在每个设置layoutParams 后设置到每个view中
        ll_item.setLayoutParams(layoutParams);

        TextView titleTv = (TextView) helper.getView(R.id.tv_title);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.item_recyclerview);

        titleTv.setText(item.name);

        // A fresh adapter and layout manager are made on each bind. The recycled row's
        // RecyclerView is rebound to them, and the adapter from its earlier bind is dropped.
        CourseProductAdapter courseProductAdapter = new CourseProductAdapter(basePath);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        courseProductAdapter.bindToRecyclerView(recyclerView);
        courseProductAdapter.setNewData(item.list);
        // item is captured here, so a click reports the group from this bind and not one that
        // later reuses the row.
        courseProductAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (priceClickListener != null) {
                    // The clicked product comes from the nested adapter by position and is cast to
                    // ListBean. The type comes from the enclosing group.
                    priceClickListener.onPriceClick(item.type, (CoursePageInfo.PricesBean.ListBean) adapter.getItem(position));
                }
            }
        });
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }


    public interface PriceClickListener {
        void onPriceClick(String type,CoursePageInfo.PricesBean.ListBean item);
    }
}
