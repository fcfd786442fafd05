/*
 * A TabLayout whose tab start and end padding can be changed after creation.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * 可以改标签左右内边距的 TabLayout.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 改 TabLayout 的 tabPaddingStart 与 tabPaddingEnd 并重新布局.
     */
    public void setTabPadding(int start, int end) throws NoSuchFieldException, IllegalAccessException {
        // Writes TabLayout's private padding fields by reflection so tabs added later use the new
        // values; it throws if those field names do not exist in the TabLayout class in use.
        Field startField = TabLayout.class.getDeclaredField("tabPaddingStart");
        Field endField = TabLayout.class.getDeclaredField("tabPaddingEnd");
        startField.setAccessible(true);
        endField.setAccessible(true);
        startField.setInt(this, start);
        endField.setInt(this, end);
        // Tabs that already exist are padded directly by walking the first child, taken as the tab
        // strip, and each keeps its top and bottom padding.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup strip = (ViewGroup) getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tabView = strip.getChildAt(i);
                tabView.setPadding(start, tabView.getPaddingTop(), end, tabView.getPaddingBottom());
            }
        }
        requestLayout();
    }
}
