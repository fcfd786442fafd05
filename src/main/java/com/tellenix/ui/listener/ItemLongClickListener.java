/*
 * Long-press callback for list items, carrying the item, its position and an action code.
 */
package com.tellenix.ui.listener;

/**
 * 列表项的长按.
 *
 * @return 是否已处理
 */
public interface ItemLongClickListener<T> {

    boolean onLongClick(T data, int position, int action);
}
