/*
 * Binds the teacher icon, name and details views of a TeacherIntroduceViewHolder by id, and unbind
 * sets them back to null. The holder passes its item view as the root, so all three ids must exist
 * in that layout or the lookup throws.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellenix.ui.view.CircleImageView;
import com.sytatia.escode.R;

public class CourseShoppingTeacherIntroduceAdapter$TeacherIntroduceViewHolder_ViewBinding implements Unbinder {
    private CourseShoppingTeacherIntroduceAdapter.TeacherIntroduceViewHolder target;

    @UiThread
    public CourseShoppingTeacherIntroduceAdapter$TeacherIntroduceViewHolder_ViewBinding(CourseShoppingTeacherIntroduceAdapter.TeacherIntroduceViewHolder target, View source) {
        this.target = target;

        // The icon is cast to CircleImageView, so the layout must use that view type for this id.
        target.mIvTeacherIcon = Utils.findRequiredViewAsType(source, R.id.iv_teacher_icon, "field 'mIvTeacherIcon'", CircleImageView.class);
        target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
        target.mTvTeacherDetails = Utils.findRequiredViewAsType(source, R.id.tv_teacher_details, "field 'mTvTeacherDetails'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CourseShoppingTeacherIntroduceAdapter.TeacherIntroduceViewHolder target = this.target;
        // Guards against a second unbind after the target was released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTeacherIcon = null;
        target.mTvTeacherName = null;
        target.mTvTeacherDetails = null;
    }
}
