/*
 * ButterKnife view binding for CourseFragment. The constructor finds each annotated view by id,
 * casts it to the field's type, and fails with the field's name if the view is missing or of the
 * wrong type. It also routes clicks on rl_my_course to onMRlMyCourseClick. unbind nulls those
 * fields and removes the click listener, and a second unbind throws.
 */
package com.sytatia.ixbebex.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblelio.views.StateFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.sytatia.ixbebex.R;

public class CourseFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and also serves as the flag that binding is still
     * active.
     */
    private CourseFragment target;

    /**
     * Kept so unbind can remove the click listener it added.
     */
    private View rlMyCourseView;

    @UiThread
    public CourseFragment_ViewBinding(final CourseFragment target, View source) {
        this.target = target;

        View view;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ESSwipeRefreshLayout.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateFrameLayout.class);
        // One lookup serves both the field and the click binding, so the error text names both.
        view = Utils.findRequiredView(source, R.id.rl_my_course, "field 'mRlMyCourse' and method 'onMRlMyCourseClick'");
        target.mRlMyCourse = Utils.castView(view, R.id.rl_my_course, "field 'mRlMyCourse'", RelativeLayout.class);
        rlMyCourseView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap opens the course page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMRlMyCourseClick();
            }
        });
        target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", TextView.class);
        target.rlRecordHistory = Utils.findRequiredViewAsType(source, R.id.rl_record_history, "field 'rlRecordHistory'", RelativeLayout.class);
        target.tvRecordTitle = Utils.findRequiredViewAsType(source, R.id.tv_record_title, "field 'tvRecordTitle'", TextView.class);
        target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
        target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tvContinue'", QMUIRoundButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseFragment target = this.target;
        // Calling unbind twice throws here instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later call reaches the check above.
        this.target = null;

        target.mRefreshLayout = null;
        target.mStateLayout = null;
        target.mRlMyCourse = null;
        target.tvCourse = null;
        target.rlRecordHistory = null;
        target.tvRecordTitle = null;
        target.tvRecordTime = null;
        target.tvContinue = null;
        target.recyclerView = null;

        // Removing the listener drops its reference to the fragment held by the view.
        rlMyCourseView.setOnClickListener(null);
        rlMyCourseView = null;
    }
}
