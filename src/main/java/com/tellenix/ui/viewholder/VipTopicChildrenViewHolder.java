/*
 * Shows one test paper under an exam group. setTest stores the exam and the test. bindData then
 * writes the name and a progress line from the test's saved attempt, works out the user's access
 * through buildTopicRole, and labels the right-hand button from that role. The role object is also
 * stored as the button's tag, where other code can read it back with getTag. setTest must be
 * called before bindData.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.TopicRoleType;
import com.sytatia.escode.R;

import java.util.Locale;

/**
 * 付费题库中的一套试卷：名称、题数与做题进度；右侧按用户的权限显示操作，其tag为该行的TopicRole.
 */
public class VipTopicChildrenViewHolder extends BaseItemViewHolder {

    private final TextView mTvTestName;
    private final TextView mTvTestProgress;
    private final TextView mTbRight;
    private Exam exam;
    private Test test;

    public VipTopicChildrenViewHolder(Context context) {
        super(context);
        mTvTestName = getItemView().findViewById(R.id.tv_test_name);
        mTvTestProgress = getItemView().findViewById(R.id.tv_test_progress);
        mTbRight = getItemView().findViewById(R.id.tb_right);
    }

    public void setTest(Exam exam, Test test, boolean isLastChild) {
        this.exam = exam;
        this.test = test;
    }

    /**
     * VIP可做全部试卷；其他用户按试卷组的role，分享解锁的试卷分享过后可做
     */
    private TopicRole buildTopicRole() {
        TopicRoleType type;
        // The VIP check comes first, so a VIP user gets the VIP type whatever role the exam itself
        // has.
        if (AppComponent.obtain(context).getAppInfoBridge().getUserInfo().isVip()) {
            type = TopicRoleType.VIP;
        } else {
            type = TopicRoleType.convertTopicRole(exam.getRole());
            // A Share exam counts as Free once the number of shares recorded for this exam id
            // reaches REQUIRE_SHARE_COUNT. Below that count it stays Share, and the button asks
            // for a share.
            if (type == TopicRoleType.Share && TopicRoleType.getShareCountInsp(context, exam.getId()) >= TopicRole.REQUIRE_SHARE_COUNT) {
                type = TopicRoleType.Free;
            }
        }
        return new TopicRole(type, exam.getExtname(), exam.getId(), TopicRole.REQUIRE_SHARE_COUNT, exam.getExtsurl());
    }

    @Override
    public void bindData() {
        mTvTestName.setText(test.getName());
        DoTopicInfo info = test.getDoTopicInfo();
        // The progress line has three forms. With no saved attempt it shows only the question
        // count. A submitted attempt adds the rounded score. An unfinished attempt adds the
        // current question, which is stored zero-based, so position 4 shows 做到第5题.
        if (info == null) {
            mTvTestProgress.setText(String.format(Locale.CHINA, "共%d题", test.getTotal()));
        } else if (info.isHasSubmit()) {
            mTvTestProgress.setText(String.format(Locale.CHINA, "共%d题  得分%d", test.getTotal(), Math.round(info.getScore())));
        } else {
            mTvTestProgress.setText(String.format(Locale.CHINA, "共%d题  做到第%d题", test.getTotal(), info.getPosition() + 1));
        }
        TopicRole topicRole = buildTopicRole();
        mTbRight.setTag(topicRole);
        // Share and the paid types get action labels. Every other type, such as VIP or Free, can
        // open the test: the label is start when there is no saved attempt and continue when there
        // is one.
        switch (topicRole.getTopicRoleType()) {
            case Share:
                mTbRight.setText("分享解锁");
                break;
            case Pay:
            case Default:
                mTbRight.setText("购买");
                break;
            default:
                mTbRight.setText(info == null ? "开始" : "继续");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_topic_child;
    }
}
