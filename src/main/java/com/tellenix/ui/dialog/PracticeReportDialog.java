/*
 * Builds a summary dialog from the session info of the hosting TopicPageHost and closes the host
 * page when the dialog goes away. The activity must implement TopicPageHost, otherwise the cast in
 * getTopicPageHost fails.
 */
package com.tellenix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.util.DateUtils;

import java.util.Locale;

/**
 * 练习报告：本次练习的题数、答对、答错、未答、正确率和用时；关闭后离开做题页面.
 */
public class PracticeReportDialog extends DialogFragment {

    public static PracticeReportDialog newInstance() {
        return new PracticeReportDialog();
    }

    private TopicPageHost getTopicPageHost() {
        return (TopicPageHost) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TopicPageHost host = getTopicPageHost();
        DoTopicInfo info = host.getDoTopicInfo();
        // The info object is handed the current topic list before any count is read from it.
        info.calcTopicCountInfo(host.getTopicEntityList());
        // Example: 10 topics with 1 unanswered and 7 correct gives answered 9, wrong 2 and rate
        // round(700 / 9) = 78. With nothing answered the rate stays 0 instead of dividing by zero.
        int answered = info.getTopicCount() - info.getNotAnswerCount();
        int wrong = answered - info.getCorrectCount();
        int rate = answered == 0 ? 0 : Math.round(info.getCorrectCount() * 100f / answered);
        StringBuilder message = new StringBuilder();
        // A null chapter name just leaves out the first line.
        if (info.getChapterName() != null) {
            message.append(info.getChapterName()).append('\n');
        }
        message.append(String.format(Locale.CHINA, "共%d题，答对%d题，答错%d题，未答%d题\n正确率%d%%\n用时%s",
                info.getTopicCount(), info.getCorrectCount(), wrong, info.getNotAnswerCount(), rate,
                DateUtils.formatDuration(info.getElapsedTime())));
        return new AlertDialog.Builder(requireContext())
                .setTitle("练习报告")
                .setMessage(message)
                .setPositiveButton("完成", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal can happen after the fragment has left its activity; then there is no host
        // page to finish.
        if (getActivity() != null) {
            getTopicPageHost().finishPage();
        }
    }
}
