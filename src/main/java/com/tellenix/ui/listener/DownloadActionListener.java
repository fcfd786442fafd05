/*
 * Callback for list item taps, passing the item, its position and an action code.
 */
package com.tellenix.ui.listener;

/**
 * 列表项上的操作，action区分同一项上的不同操作.
 */
public interface DownloadActionListener<T> {

    void onclick(T data, int position, int action);
}
