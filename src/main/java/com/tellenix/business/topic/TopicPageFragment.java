/*
 * The base class for one page of the question pager. The position comes from the arguments bundle
 * made by positionArguments, and the topic is read from the host activity's list at that position.
 * Subclasses react to display and answer changes through the abstract methods.
 */
package com.tellenix.business.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tellenix.bean.TopicEntity;

/**
 * 做题页面中的一页，显示getTopicEntityList()中第position道题.
 */
public abstract class TopicPageFragment extends Fragment {

    protected static final String KEY_POSITION = "position";

    /**
     * Subclasses pass this bundle to setArguments; getPosition reads the same key.
     */
    protected static Bundle positionArguments(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        return bundle;
    }

    protected int getPosition() {
        // Throws NullPointerException if the fragment was created without arguments.
        return getArguments().getInt(KEY_POSITION);
    }

    protected TopicPageHost getTopicPageHost() {
        // The activity must implement TopicPageHost, or this throws ClassCastException; before
        // attach it returns null.
        return (TopicPageHost) getActivity();
    }

    protected TopicEntity getTopicEntity() {
        // The topic is looked up each time, so it follows the host's current list; a position past
        // the end throws.
        return getTopicPageHost().getTopicEntityList().get(getPosition());
    }

    public abstract void onDayNightModeChange(boolean nightMode);

    public abstract void onFontScaleChange(float fontScale);

    public abstract void showAnswer(boolean show);

    /**
     * 错题状态改变(如标记为已掌握)
     */
    public abstract void setTopicWrongSetChange(int wrongSetStatus);
}
