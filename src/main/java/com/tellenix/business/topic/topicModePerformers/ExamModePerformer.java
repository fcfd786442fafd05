/*
 * The exam mode performer for paper tests: mock exams, past papers and predictions. It reads the
 * test ID and names from the extras, loads question IDs, answers and statistics through a
 * ChapterTopicHelper under the EXAM type, and limits the questions by a trial limit. On submit it
 * scores the run, saves the record under the user and test, and shows the result.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.XmlResourceParser;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 试卷考试模块(模拟考试、历年真题、考前预测)：做完交卷，得分随做题记录保存
 */
public final class ExamModePerformer extends SubmitModePerformer {

    private final int testId;
    private final String testName;
    private final String examName;
    private final ChapterTopicHelper mChapterTopicHelper;

    public ExamModePerformer(AppCompatActivity activity, Bundle extra, TopicPageHost topicPageHost) {
        super(activity, extra, topicPageHost);
        // These keys must match the ones written in start.
        testId = extra.getInt("test_id");
        testName = extra.getString("test_name");
        examName = extra.getString("exam_name");
        // The helper works under EXAM and this test ID, the same type and ID used when saving.
        mChapterTopicHelper = new ChapterTopicHelper(getContext(), TopicAnswerSerializeType.EXAM, testId);
    }

    public static void start(Context from, int testId, String testName, String examName) {
        Bundle extra = new Bundle();
        extra.putInt("test_id", testId);
        extra.putString("test_name", testName);
        extra.putString("exam_name", examName);
        // The extras built here are the same bundle the constructor reads back.
        startTopicPage(from, extra, ExamModePerformer.class);
    }

    public static void startTopicPage(Context from, int chapterId, String chapterName, String chapterType) {
        // The chapter arguments are passed as test arguments: the chapter ID as test_id, the name
        // as test_name, the type as exam_name.
        start(from, chapterId, chapterName, chapterType);
    }

    @Override
    public String getSerializeId() {
        return String.valueOf(testId);
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.EXAM;
    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.EXAM;
    }

    /**
     * 非VIP只能做试卷的一部分题目(试看)
     */
    @Override
    public String getQuestionIds() {
        // An empty or null result is returned as is.
        String questionIds = mChapterTopicHelper.fetchQuestionIds();
        if (TextUtils.isEmpty(questionIds)) {
            return questionIds;
        }
        List<String> ids = Arrays.asList(questionIds.split(","));
        int limit = XmlResourceParser.getInstance(getContext()).getTrialLimit(testId, ids.size());
        // With 50 IDs and a limit of 20, the first 20 are kept; a limit of 50 or more returns the
        // string unchanged; a negative limit gives an empty string.
        return limit >= ids.size() ? questionIds : TextUtils.join(",", ids.subList(0, Math.max(limit, 0)));
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return mChapterTopicHelper.downloadAnswers();
    }

    @Override
    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> list) {
        // The list argument is not used; the helper loads statistics by this test.
        return mChapterTopicHelper.loadChapterTopics();
    }

    @Override
    public void onFinishLoadData() {
        // The base work runs first; then the names are set on the info that doSubmit saves.
        super.onFinishLoadData();
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        doTopicInfo.setChapterName(testName);
        doTopicInfo.setCourseName(examName);
    }

    @Override
    protected void doSubmit() {
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // Counts are worked out before saving, so the score and totals in the record and dialog
        // are current.
        doTopicInfo.calcTopicCountInfo(topicPageHost.getTopicEntityList());
        setSubmitted(true);
        doTopicInfo.setEndTime(System.currentTimeMillis());
        // Elapsed time is end minus begin: begin at 1000 ms and end at 61000 ms gives 60000 ms.
        doTopicInfo.setElapsedTime(doTopicInfo.getEndTime() - doTopicInfo.getBeginTime());
        setSubmitVisible(false);
        // After submitting, every answer is shown and the submit button is hidden.
        topicPageHost.setShowAnswerType(ShowAnswerType.SHOW_ALL);
        String username = AppComponent.obtain(getContext()).getAppInfoBridge().getUserInfo().getUsername();
        // Saved synchronously under the user name, test ID and EXAM type.
        DatabaseProvider.getInstance(getContext()).getDoTopicInfoDao()
                .save(username, getSerializeId(), getDoTopicInfoSerializeType(), doTopicInfo);

        // The score is rounded: 87.5 shows as 88, for example "得分88分，答对35/40题". "查看解析" only closes
        // the dialog, leaving the answers shown; "退出" finishes the page.
        new AlertDialog.Builder(getContext())
                .setTitle("交卷成功")
                .setMessage(String.format(Locale.CHINA, "得分%d分，答对%d/%d题", Math.round(doTopicInfo.getScore()),
                        doTopicInfo.getCorrectCount(), doTopicInfo.getTopicCount()))
                .setNegativeButton("查看解析", null)
                .setPositiveButton("退出", (dialog, which) -> topicPageHost.finishPage())
                .show();
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return testName;
    }
}
