/*
 * Lets a host intercept item clicks and long clicks by position and view id.
 */
package com.tellenix.ui.listener;

/**
 * 先于列表项自己处理点击；返回 true 表示已处理.
 */
public interface ItemClickHandler {

    boolean onItemClick(int position, int viewId);

    boolean onItemLongClick(int position, int viewId);
}
