/*
 * Base for course list rows: the constructor inflates the given layout and keeps the navigator,
 * and subclasses implement bind to show a bean and set click targets.
 */
package com.sytatia.ixbebex.course.viewholder;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.contract.IPageNavigator;

/**
 * 课程目录里一行的基类：构造时填充布局，bind时显示数据，点击经pageNavigator跳转.
 */
public abstract class BaseItemViewHolder<T> extends BaseViewHolder {

    private final IPageNavigator pageNavigator;

    public BaseItemViewHolder(ViewGroup parent, @LayoutRes int layoutId, IPageNavigator pageNavigator) {
        // Inflated against the parent for its layout params but not attached, because the list
        // attaches rows itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        this.pageNavigator = pageNavigator;
    }

    public abstract void bind(String baseUrl, T bean);

    public IPageNavigator getPageNavigator() {
        return pageNavigator;
    }
}
