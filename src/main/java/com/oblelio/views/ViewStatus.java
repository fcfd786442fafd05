/*
 * The names must match StateFrameLayout.ViewState, because ChangingFaces2 converts by name.
 */
package com.oblelio.views;

/**
 * ChangingFaces2显示的状态.
 */
public enum ViewStatus {
    LOADING, CONTENT, EMPTY, NET_ERROR, OTHER_ERROR
}
