/*
 * Shows one purchased course: bind loads the image at baseUrl plus bean.adpic with Picasso, sets
 * the title from bean.name, and makes the whole row open my courses through the navigator.
 */
package com.sytatia.ixbebex.course.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.sytatia.ixbebex.R;

/**
 * 已购买的一门课程，点击打开我的课程.
 */
public class MyCourseViewHolder
        extends BaseItemViewHolder<CourseInfo.VipsBean> {

    public MyCourseViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_my_course, pageNavigator);
    }

    @Override
    public void bind(String baseUrl, CourseInfo.VipsBean bean) {
        ImageView image = getView(R.id.iv_image);
        // One drawable serves as both the placeholder and the error image, and fit scales the
        // picture to the ImageView's measured size.
        Picasso.with(image.getContext()).load(baseUrl + bean.adpic)
                .placeholder(R.drawable.sh_place_holder_course)
                .error(R.drawable.sh_place_holder_course)
                .fit()
                .into(image);
        ((TextView) getView(R.id.tv_title)).setText(bean.name);
        // Set on every bind, replacing the listener left from the row's earlier use.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPageNavigator().startMyCourse(itemView.getContext());
            }
        });
    }
}
