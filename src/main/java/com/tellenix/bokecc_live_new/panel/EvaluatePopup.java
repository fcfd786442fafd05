/*
 * A popup that shows the teacher's avatar and name and offers three choices. initViews wires each
 * choice to a score; a click passes the score to the optional listener and then always dismisses.
 * setEvaluateInfo fills the views and must run after initViews, because it uses the fields set
 * there.
 */
package com.tellenix.bokecc_live_new.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.base.BasePopup;
import com.tellenix.bokecc_live_new.base.PopupAnimations;

/**
 * 评价弹窗：老师头像和名字，满意(1)、不满意(2)、一般(3)三个选项，选中即提交并关闭
 */
public class EvaluatePopup extends BasePopup {

    public interface OnEvaluateListener {
        void onEvaluate(int score);
    }

    private ImageView avatarView;
    private TextView teacherView;
    private OnEvaluateListener onEvaluateListener;

    public EvaluatePopup(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) findView(R.id.live_evaluate_avatar);
        teacherView = (TextView) findView(R.id.live_evaluate_teacher);
        // The array order fixes the scores: satisfied is 1, unsatisfied 2, normal 3. Reordering
        // the array changes what is reported.
        int[] choices = {R.id.live_evaluate_satisfied, R.id.live_evaluate_unsatisfied, R.id.live_evaluate_normal};
        for (int i = 0; i < choices.length; i++) {
            // A fresh final copy for each pass, so each listener keeps its own score, not the loop
            // counter.
            final int score = i + 1;
            findView(choices[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; the popup closes after a choice either way.
                    if (onEvaluateListener != null) {
                        onEvaluateListener.onEvaluate(score);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setOnEvaluateListener(OnEvaluateListener onEvaluateListener) {
        this.onEvaluateListener = onEvaluateListener;
    }

    public void setEvaluateInfo(String teacherIconUrl, String teacherName) {
        teacherView.setText(teacherName);
        // An empty or null URL leaves the avatar as the layout shows it. Otherwise Picasso shows
        // the teacher placeholder while the image loads.
        if (!TextUtils.isEmpty(teacherIconUrl)) {
            Picasso.with(context).load(teacherIconUrl).placeholder(R.drawable.live_ic_teacher).into(avatarView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_evaluate;
    }

    @Override
    protected Animation getInAnimation() {
        return PopupAnimations.createInAnimation();
    }

    @Override
    protected Animation getOutAnimation() {
        return PopupAnimations.createOutAnimation();
    }
}
