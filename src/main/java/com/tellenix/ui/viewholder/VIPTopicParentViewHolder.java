/*
 * Shows the header of one exam group. setExam stores the exam and its expanded flag, and bindData
 * later writes the name, a formatted info line and the arrow angle from that stored state. setExam
 * must run before bindData, because bindData reads both fields.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.bean.xml.Exam;
import com.sytatia.escode.R;

import java.util.Locale;

/**
 * 付费题库中的一组试卷：名称、特点、难度与总分.
 */
public class VIPTopicParentViewHolder extends BaseItemViewHolder {

    private final TextView mTvExamName;
    private final TextView mTvExamInfo;
    private final ImageView mIvExamArrow;
    private Exam exam;
    private boolean expanded;

    public VIPTopicParentViewHolder(Context context) {
        super(context);
        mTvExamName = getItemView().findViewById(R.id.tv_exam_name);
        mTvExamInfo = getItemView().findViewById(R.id.tv_exam_info);
        mIvExamArrow = getItemView().findViewById(R.id.iv_exam_arrow);
    }

    public void setExam(Exam exam, boolean expanded) {
        this.exam = exam;
        this.expanded = expanded;
    }

    @Override
    public void bindData() {
        mTvExamName.setText(exam.getName());
        // Example: feature "基础", hardness 3.5 and score 100 give "基础  难度3.5  总分100". Hardness is
        // always shown with exactly one decimal place.
        mTvExamInfo.setText(String.format(Locale.CHINA, "%s  难度%.1f  总分%d", exam.getFeature(), exam.getHardness(), exam.getScore()));
        // The arrow is rotated 90 degrees while the group is expanded and left unrotated while it
        // is collapsed.
        mIvExamArrow.setRotation(expanded ? 90 : 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_topic_parent;
    }
}
