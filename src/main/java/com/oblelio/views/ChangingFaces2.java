/*
 * Drives StateFrameLayout with ViewStatus values: setViewStatus stores the status and shows the
 * ViewState of the same name, and reloads report the stored status.
 */
package com.oblelio.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.oblelio.views.interfaces.OnErrorReloadListener;

/**
 * 以ViewStatus切换的状态布局，其余同StateFrameLayout.
 */
public class ChangingFaces2 extends StateFrameLayout {

    private ViewStatus viewStatus = ViewStatus.CONTENT;

    public ChangingFaces2(@NonNull Context context) {
        super(context);
    }

    public ChangingFaces2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewStatus(ViewStatus viewStatus) {
        this.viewStatus = viewStatus;
        // This works only while both enums keep the same constant names; a name with no match
        // throws IllegalArgumentException.
        showViewState(ViewState.valueOf(viewStatus.name()));
    }

    public void setOnErrorReloadListener(final OnErrorReloadListener listener) {
        setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The field is read at click time, so the listener gets the status last passed to
                // setViewStatus.
                listener.onReload(viewStatus);
            }
        });
    }
}
