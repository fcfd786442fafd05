/*
 * Shows a fixed list of teachers in a RecyclerView, with one TeacherIntroduceViewHolder per row.
 * onBindViewHolder hands the holder the shared image base URL and the teacher at that position. It
 * then calls bindView, which loads the avatar with Picasso and fills in the name and description.
 * The list passed in is used directly, so its size is the item count.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.ui.view.CircleImageView;
import com.tellenix.ui.viewholder.SimpleViewHolder;
import com.tellenix.util.SpannableTextUtil;
import com.sytatia.escode.R;

import java.util.List;

public class CourseShoppingTeacherIntroduceAdapter extends SimpleRecyclerAdapter {
    private final String imageBaseUrl;
    private final List<CourseShoppingGuideBean.Teacher> teachers;

    public CourseShoppingTeacherIntroduceAdapter(String imageBaseUrl, List<CourseShoppingGuideBean.Teacher> teachers) {
        this.imageBaseUrl = imageBaseUrl;
        this.teachers = teachers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout params are not applied against
        // the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_teacher_info, null);
        return new TeacherIntroduceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeacherIntroduceViewHolder intrHolder = (TeacherIntroduceViewHolder) holder;
        // setData must come before bindView, which reads the stored URL and teacher.
        intrHolder.setData(imageBaseUrl,teachers.get(position));
        intrHolder.bindView();
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    public static class TeacherIntroduceViewHolder extends SimpleViewHolder{

        @BindView(R.id.iv_teacher_icon)
        CircleImageView mIvTeacherIcon;
        @BindView(R.id.tv_teacher_name)
        TextView mTvTeacherName;
        @BindView(R.id.tv_teacher_details)
        TextView mTvTeacherDetails;

        private String imageBaseUrl;
        private CourseShoppingGuideBean.Teacher  teacher;

        public TeacherIntroduceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setData(String imageBaseUrl, CourseShoppingGuideBean.Teacher teacher){
            this.imageBaseUrl = imageBaseUrl;
            this.teacher= teacher;
        }

        @Override
        public void bindView() {
            // The full address is the base URL joined directly to the image path, with no
            // separator added; if SpannableTextUtil.isUrl rejects the result, the default head
            // icon is shown and nothing is loaded.
            String imgUrl = imageBaseUrl + teacher.getImg();
            if (SpannableTextUtil.isUrl(imgUrl)){
                Picasso.with(mIvTeacherIcon.getContext()).load(imgUrl).
                        placeholder(R.drawable.ic_default_comment_head)
                        .error(R.drawable.ic_default_comment_head)
                        .into(mIvTeacherIcon);
            }else {
                mIvTeacherIcon.setImageResource(R.drawable.ic_default_comment_head);
            }

            mTvTeacherName.setText(teacher.getName());
            mTvTeacherDetails.setText(teacher.getDesc());

        }
    }
}
