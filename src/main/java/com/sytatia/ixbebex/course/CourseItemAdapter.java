/*
 * Turns a list of CourseItemDataWrapper entries into RecyclerView rows, using one holder class per
 * item type. The base adapter reads each wrapper's type to pick a view type. onCreateDefViewHolder
 * maps that number to a holder built with the shared page navigator. convert then hands each row
 * to bindItem, which casts the wrapper's data to the type that holder expects and binds it
 * together with basePath. An unknown type fails in both methods with a RuntimeException.
 */
package com.sytatia.ixbebex.course;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.PricesBean;
import com.sytatia.ixbebex.course.viewholder.BookViewHolder;
import com.sytatia.ixbebex.course.viewholder.CourseGoumaiViewHolder;
import com.sytatia.ixbebex.course.viewholder.CourseUpgradeViewHolder;
import com.sytatia.ixbebex.course.viewholder.DividerViewHolder;
import com.sytatia.ixbebex.course.viewholder.LucyBuyViewHolder;
import com.sytatia.ixbebex.course.viewholder.MyCourseViewHolder;

import java.util.List;

import static com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType.BOOK;
import static com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType.COURSE_INTRODUCE;
import static com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType.COURSE_UPDATE;
import static com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType.DIVIDER;
import static com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType.LUCY_BUY;
import static com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType.MY_COURSE;
import static com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType.RELATE_COURSE;

class CourseItemAdapter extends BaseMultiItemQuickAdapter<CourseItemDataWrapper, BaseViewHolder> {
    /**
     * Forwarded unchanged to every holder's bind call and fixed for the adapter's lifetime.
     */
    private final String basePath;
    private final IPageNavigator pageNavigator;

    /**
     * basePath and pageNavigator are checked with Validate.notNull, which throws
     * NullPointerException, only after super has already taken the data list.
     */
    public CourseItemAdapter(@NonNull String basePath, List<CourseItemDataWrapper> data, @NonNull IPageNavigator pageNavigator) {
        super(data);
        org.apache.commons.lang3.Validate.notNull(basePath);
        org.apache.commons.lang3.Validate.notNull(pageNavigator);
        this.basePath = basePath;
        this.pageNavigator = pageNavigator;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        // Each type's item number is compared in turn. COURSE_UPDATE and RELATE_COURSE share
        // CourseUpgradeViewHolder, so both are rendered by the same holder class.
        if (LUCY_BUY.getItemType() == viewType) {
            return new LucyBuyViewHolder(parent, pageNavigator);
        } else if (DIVIDER.getItemType() == viewType) {
            return new DividerViewHolder(parent, pageNavigator);
        } else if (COURSE_INTRODUCE.getItemType() == viewType) {
            return new CourseGoumaiViewHolder(parent, pageNavigator);
        } else if (BOOK.getItemType() == viewType) {
            return new BookViewHolder(parent, pageNavigator);
        } else if (COURSE_UPDATE.getItemType() == viewType) {
            return new CourseUpgradeViewHolder(parent, pageNavigator);
        } else if (RELATE_COURSE.getItemType() == viewType) {
            return new CourseUpgradeViewHolder(parent, pageNavigator);
        } else if (MY_COURSE.getItemType() == viewType) {
            return new MyCourseViewHolder(parent, pageNavigator);
        } else {
            // The number is spliced into the message, so a view type of 9 yields "not support
            // viewType 9".
            throw new RuntimeException("not support viewType $type".replace("$type", String.valueOf(viewType)));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseItemDataWrapper item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, CourseItemDataWrapper item) {
        // Dispatch uses the holder's view type rather than the wrapper, so each cast relies on
        // onCreateDefViewHolder having built the matching holder for that number. Each wrapper's
        // data must also be of the class its branch casts to, or a ClassCastException follows. The
        // LUCY_BUY branch passes null instead of reading the wrapper's data.
        int type = helper.getItemViewType();
        if (LUCY_BUY.getItemType() == type) {
            ((LucyBuyViewHolder) helper).bind(basePath, null);
        } else if (MY_COURSE.getItemType() == type) {
            ((MyCourseViewHolder) helper).bind(basePath, (CourseInfo.VipsBean) item.getData());
        } else if (DIVIDER.getItemType() == type) {
            ((DividerViewHolder) helper).bind(basePath, (CourseInfo.VideoDividerBean) item.getData());
        } else if (COURSE_INTRODUCE.getItemType() == type) {
            ((CourseGoumaiViewHolder) helper).bind(basePath, (PricesBean) item.getData());
        } else if (BOOK.getItemType() == type) {
            ((BookViewHolder) helper).bind(basePath, (CourseInfo.BooksBean) item.getData());
        } else if (COURSE_UPDATE.getItemType() == type) {
            ((CourseUpgradeViewHolder) helper).bind(basePath, (PricesBean) item.getData());
        } else if (RELATE_COURSE.getItemType() == type) {
            ((CourseUpgradeViewHolder) helper).bind(basePath, (PricesBean) item.getData());
        } else {
            // Both chains cover the same seven types, so this is reached only if they diverge.
            throw new RuntimeException("not support viewType $type".replace("$type", String.valueOf(type)));
        }
    }


}
