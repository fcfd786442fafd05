/*
 * Runs a chapter practice session. The constructor reads the chapter id, chapter name and course
 * name from the launch extras that startTopicPage writes, and a ChapterTopicHelper built for that
 * chapter supplies the question ids, saved answers, chapter data and the answer reset on restart.
 * A hidden TopicTimer in the top slot keeps copying elapsed time into the host's DoTopicInfo. The
 * hasSubmit flag on that DoTopicInfo links the steps: ending the practice with back sets it, and
 * the next finished load then offers to restart, continue or leave. Recite mode, toggled from the
 * bottom bar, turns off restarting. @Keep stops the code shrinker from removing or renaming the
 * class, and startTopicPage passes the class by its name.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.business.topic.dialog.TopicConfirmDialog;
import com.tellenix.business.topic.dialog.TopicConfirmDialog.DialogButton;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.ui.dialog.PracticeReportDialog;
import com.tellenix.ui.widget.TopicTimer;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 章节练习模块
 */
@Keep
public final class PracticeModePerformer extends ExitConfirmTopicModePerformer {

    public static final String TAG = "PracticeModePerformer";

    private final int chapterId;
    private final String chapterName;
    private final String courseName;
    private final ChapterTopicHelper mChapterTopicHelper;

    /**
     * PRACTICE until the read button is checked; the state is only read by enableReStart.
     */
    private enum PracticeState {
        PRACTICE, RECITE
    }

    private PracticeState practiceState = PracticeState.PRACTICE;
    /**
     * Created on the first continue prompt and reused by later calls of isContinueTips.
     */
    TopicConfirmDialog dialog;
    private TopicTimer topicTimer;

    public PracticeModePerformer(AppCompatActivity activity, Bundle extra, TopicPageHost topicPageHost) {
        super(activity, extra, topicPageHost);
        // Bundle.getInt gives 0 when "chapter_id" is absent, and getString gives null for the two
        // names, so a launch without startTopicPage gets chapter 0 and no names.
        chapterId = extra.getInt("chapter_id");
        chapterName = extra.getString("chapter_name");
        courseName = extra.getString("course_name");
        mChapterTopicHelper = new ChapterTopicHelper(
                getContext(),
                TopicAnswerSerializeType.PRACTICE,
                chapterId);
    }

    /**
     * Writes the same three keys the constructor reads back, so renaming a key here needs the same
     * change there.
     */
    public static void startTopicPage(Context from, int chapterId, String chapterName, String courseName) {
        Bundle extra = new Bundle();
        extra.putInt("chapter_id", chapterId);
        extra.putString("chapter_name", chapterName);
        extra.putString("course_name", courseName);
        startTopicPage(from, extra, PracticeModePerformer.class);
    }

    @Override
    public String getSerializeId() {
        // The chapter id as text, so each chapter has its own serialize id; for example, chapter
        // 12 gives "12".
        return String.valueOf(chapterId);
    }

    @Override
    @NonNull
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.PRACTICE;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.PRACTICE;
    }


    @Override
    public String getQuestionIds() {
        return mChapterTopicHelper.fetchQuestionIds();
    }


    @Override
    @Nullable
    public List<AnswerBean> downloadAnswer() {
        return mChapterTopicHelper.downloadAnswers();
    }



    @Override
    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> list) {
        return mChapterTopicHelper.loadChapterTopics();
    }



    @Override
    @Nullable
    public View getTopView(ViewGroup parent) {
        // Alpha 0 hides the timer while it keeps counting; onRunning copies each elapsed value
        // into DoTopicInfo so the session record carries it.
        topicTimer = new TopicTimer(parent.getContext());
        topicTimer.setAlpha(0);
        topicTimer.setTimerRunningListener(new TopicTimer.TimerRunningListener() {

            @Override
            public void onRunning(long elapsedMs) {
                DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
                if (doTopicInfo != null) {
                    doTopicInfo.setElapsedTime(elapsedMs);
                }
            }
        });
        // Unlike onRunning, this reads DoTopicInfo without a null check, so it must be loaded
        // before the host asks for the top view; a stored value of 90000 ms makes the timer
        // continue from 90000 ms.
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        topicTimer.setElapsedMillis(doTopicInfo.getElapsedTime());
        //如果试卷未提交过，启动时计时
        if (!doTopicInfo.isHasSubmit()) {
            topicTimer.start();
        }
        topicTimer.setOnClickListener(null);
        return topicTimer;
    }



    @Override
    public boolean enableReStart() {
        // Restart is offered in normal practice only, not while recite mode is on.
        return practiceState != PracticeState.RECITE;
    }

    @Override
    public void doRestartOnIoThread() throws Exception {
        // The base reset runs first, then the helper clears this chapter's stored PRACTICE
        // answers.
        super.doRestartOnIoThread();
        mChapterTopicHelper.resetAnswers(getTopicAnswerSerializeType());
    }

    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup parent) {
        //背题
        FunctionView readView = createReadFunctionView(parent, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the read button's toggle; when it is switched off, the base restores
                // SHOW_ONLY_HAVE_ANSWER instead of SHOW_ALL.
                practiceState = isChecked ? PracticeState.RECITE : PracticeState.PRACTICE;
            }
        }, ShowAnswerType.SHOW_ONLY_HAVE_ANSWER);

        // Bar order is collection, read, placeholder, topic card; the placeholder takes the free
        // space between them.
        return Arrays.asList(createCollectionFunctionView(parent), readView, createPlaceHolderFunctionView(parent), createTopicCardFunctionView(parent));
    }

    @Override
    public boolean onBackPressed() {

        // With no topics or no DoTopicInfo there is nothing to end, so false leaves the press
        // unhandled, as the base default does.
        if (topicPageHost.getTopicEntityList().isEmpty() || topicPageHost.getDoTopicInfo() == null)
            return false;
        new AlertDialog.Builder(getContext()).setMessage("确定要结束练习吗？")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marking the info submitted before the report opens means the next
                        // finished load shows the continue prompt, and getTopView will not start
                        // the timer.
                        topicPageHost.getDoTopicInfo().setHasSubmit(true);
                        PracticeReportDialog.newInstance().show(mActivity.getSupportFragmentManager(), "report");

                    }
                }).show();
        return true;

    }

    @Override
    public void onAfterRestart() {
        super.onAfterRestart();
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // Set again after a restart so the DoTopicInfo carries the chapter and course names, as
        // onFinishLoadData does after a normal load.
        doTopicInfo.setChapterName(chapterName);
        doTopicInfo.setCourseName(courseName);
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        doTopicInfo.setChapterName(chapterName);
        doTopicInfo.setCourseName(courseName);

        // A submitted session has no running timer (getTopView skipped starting it) until the
        // prompt below is dismissed.
        if(doTopicInfo.isHasSubmit()){
            isContinueTips();
        }

    }


    /**
     * 展示重新开始和继续练习的dialog
     */
    private void isContinueTips() {
        if (dialog == null) {
            dialog = new TopicConfirmDialog(mActivity, "是否继续上一次练习?", new DialogButton("重新开始") {
                @Override
                public void onClick(View view) {
                    // Hands the restart to the host, which leads to doRestartOnIoThread and
                    // onAfterRestart here.
                    topicPageHost.restartTest();
                }
            }, new DialogButton("继续练习") {
                // Its handler does nothing itself; the timer restart comes from the dismiss
                // listener set below.
                @Override
                public void onClick(View view) {
                }
            }, new DialogButton("退出") {
                @Override
                public void onClick(View view) {
                    topicPageHost.finishPage();
                }
            });
        }
        // Set on every call, so the timer starts however the prompt closes; it reads topicTimer,
        // so getTopView must have run before the dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                topicTimer.start();
            }
        });
        dialog.show();
    }

    @Override
    public int getGuideImgRes() {
        return R.drawable.img_topic_practice_guide;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return "章节练习";
    }
}
