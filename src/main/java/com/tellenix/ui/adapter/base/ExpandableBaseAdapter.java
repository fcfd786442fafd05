/*
 * Base for expandable list adapters that always reports unstable ids to the list.
 */
package com.tellenix.ui.adapter.base;

import android.widget.BaseExpandableListAdapter;

/**
 * 可展开列表的基类：id 不稳定.
 */
public abstract class ExpandableBaseAdapter extends BaseExpandableListAdapter {

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
