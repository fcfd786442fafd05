/*
 * ChangingFaces2 calls this with its stored status when reload is clicked.
 */
package com.oblelio.views.interfaces;

import com.oblelio.views.ViewStatus;

/**
 * 错误或空页面上点了重新加载，参数是当时的状态.
 */
public interface OnErrorReloadListener {
    void onReload(ViewStatus viewStatus);
}
