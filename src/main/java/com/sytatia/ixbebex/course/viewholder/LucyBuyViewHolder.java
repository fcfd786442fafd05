/*
 * A row with no data, whose click opens baseUrl plus shop/lucky.do in the browser through the
 * navigator; the bean is ignored.
 */
package com.sytatia.ixbebex.course.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.tellenix.contract.IPageNavigator;
import com.sytatia.ixbebex.R;

/**
 * 幸运购课的入口，不带数据，点击打开幸运购课页.
 */
public class LucyBuyViewHolder
        extends BaseItemViewHolder<Object> {

    public LucyBuyViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_lucy_buy, pageNavigator);
    }

    @Override
    public void bind(final String baseUrl, Object bean) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // baseUrl is joined with no separator, so it must end with a slash: "a/" gives
                // "a/shop/lucky.do".
                getPageNavigator().startBrowser(itemView.getContext(), baseUrl + "shop/lucky.do");
            }
        });
    }
}
