package com.tellenix.ui.listener;

/**
 * 列表项的点击，由宿主决定要做的操作.
 */
public interface DownloadActionListener<T> {

    void onclick(T data, int position, int action);
}
