/*
 * Adds paper submission on top of the base performer. The bottom bar gets a submit button, and
 * choosing an option on the last topic asks to submit. Both paths go through submitPaper, which
 * recounts the answers and then calls the subclass's doSubmit. The hasSubmit flag on the host's
 * DoTopicInfo drives the rest: once it is set, the submit button is hidden after load, the topic
 * card shows right or wrong, and all answers are shown by default. Back always asks before leaving
 * the page.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以交卷的模块
 */

public abstract class SubmitModePerformer extends TopicModePerformer {
    /**
     * 提交试卷功能
     */
    private FunctionView submitView;

    public SubmitModePerformer(AppCompatActivity activity, Bundle extra, TopicPageHost topicPageHost) {
        super(activity, extra, topicPageHost);
    }


    /**
     * 点击最后一题时弹出交卷对话框
     */
    @Override
    protected void onLastTopicOptionClick() {
        // Reached from the base getHandleOptionClickType when the clicked option belongs to the
        // final topic; OK runs the same checks as the submit button.
        new AlertDialog.Builder(getContext()).setMessage("已完成，是否交卷?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitPaper();
                    }
                }).show();
    }

    protected void setSubmitVisible(boolean enable) {
        // submitView exists only after getBottomFunctionViews has run, so earlier calls do
        // nothing.
        if (submitView != null) {
            submitView.setVisible(enable);
        }
    }

    protected boolean isSubmitted() {
        // Reads DoTopicInfo without a null check, so it must be loaded before this method and the
        // two getters at the end are called.
        return topicPageHost.getDoTopicInfo().isHasSubmit();
    }


    protected void setSubmitted(boolean submitted) {
        topicPageHost.getDoTopicInfo().setHasSubmit(submitted);
    }

    @Override
    @CallSuper
    public void onFinishLoadData() {
        super.onFinishLoadData();
        //根据模块是否结束来决定是否可交卷
        setSubmitVisible(!isSubmitted());
    }

    @Override
    public int getHandleOptionClickType(int position) {
        // The super call is kept for its side effect of raising the submit prompt on the last
        // topic; its result is replaced, so every option click moves to the next topic.
        super.getHandleOptionClickType(position);
        return HANDLE_OPTIONS_CLICK_GOTO_NEXT;
    }


    @Override
    public boolean onBackPressed() {
        // Returns true on every press, so the host never handles back itself; the page closes only
        // through OK.
        new AlertDialog.Builder(getContext()).setMessage("不再学会儿?确定离开吗？")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        topicPageHost.finishPage();
                    }
                }).show();
        return true;
    }

    /**
     * 可交卷模式
     *
     * @param parent
     * @return
     */
    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup parent) {
        // Kept in the field so setSubmitVisible can hide it later; each call builds a new view and
        // replaces the old one.
        submitView = createSubmitFunctionView(parent);
        //提交功能
        submitView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPaper();
            }
        });

        // Bar order is collection, submit, placeholder, topic card.
        List<FunctionView> views = new ArrayList<>(4);
        views.add(createCollectionFunctionView(parent));
        views.add(submitView);
        views.add(createPlaceHolderFunctionView(parent));
        views.add(createTopicCardFunctionView(parent));
        return views;
    }


    /**
     * 交卷，先计算本次测试信息
     */
    protected void submitPaper() {
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // Counts are recomputed from the current topic list first, so the checks below see the
        // latest answers.
        doTopicInfo.calcTopicCountInfo(topicPageHost.getTopicEntityList());
        // For example, with 10 topics: 0 unanswered submits at once, 10 unanswered refuses, and 3
        // unanswered asks, where 查看 opens the topic card and 交卷 submits anyway.
        if (doTopicInfo.getNotAnswerCount() == 0) {
            //提交试卷答案
            doSubmit();
        } else if (doTopicInfo.getNotAnswerCount() == doTopicInfo.getTopicCount()) {
            new AlertDialog.Builder(mActivity)
                    .setMessage("未开始答题，无法提交")
                    .setPositiveButton("我知道了", null)
                    .show();
        } else {
            new AlertDialog.Builder(mActivity)
                    .setMessage("还有题目未作答,确定交卷?")
                    .setNegativeButton("查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            topicPageHost.showTopicCard();
                        }
                    })
                    .setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doSubmit();
                        }
                    })
                    .show();
        }
    }

    /**
     * 真正提交答案
     */
    protected abstract void doSubmit();

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        // Before submission the card only marks answered or not; after it, right or wrong, with
        // all answers shown by default.
        return isSubmitted()?TopicCardType.SHOW_RIGHT_OR_WRONG:TopicCardType.SHOW_ANSWER_OR_NOT;
    }

    @Override
    public ShowAnswerType getDefaultShowAnswerType() {
        return isSubmitted()?ShowAnswerType.SHOW_ALL:ShowAnswerType.SHOW_NONE;
    }
}
