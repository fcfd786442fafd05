/*
 * Builds the non-cancelable result dialog shown after a daily test is submitted. newInstance packs
 * the server response, the session info, the answered topics and a preformatted duration into the
 * arguments. onCreateDialog reads them back, counts correct topics locally, and formats the score,
 * correct count, total, duration and the opponent's name, score and outcome. Both buttons finish
 * the hosting activity; the positive one first opens review mode for the same session.
 */
package com.tellenix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sytatia.escode.R;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewModePerformer;

import java.util.ArrayList;

/**
 * 每日一考交卷后的成绩：服务器算出的得分、答对题数、用时与对战结果；可查看记录或离开.
 */
public class DailyTrainScoreDialogFragment extends DialogFragment {

    private static final String KEY_RESPONSE = "response";
    private static final String KEY_TOPIC_INFO = "do_topic_info";
    private static final String KEY_TOPICS = "topics";
    private static final String KEY_DURATION = "duration";

    public static DailyTrainScoreDialogFragment newInstance(SubmitDailyTrainResponse response, DoTopicInfo doTopicInfo,
                                                            ArrayList<TopicEntity> topics, String usedDurationText) {
        // Keeping everything in the arguments lets the dialog rebuild itself after the fragment is
        // recreated.
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_RESPONSE, response);
        arguments.putSerializable(KEY_TOPIC_INFO, doTopicInfo);
        arguments.putSerializable(KEY_TOPICS, topics);
        arguments.putString(KEY_DURATION, usedDurationText);
        DailyTrainScoreDialogFragment fragment = new DailyTrainScoreDialogFragment();
        fragment.setArguments(arguments);
        // Back presses and outside touches cannot dismiss it, so the user must pick one of the two
        // buttons, and both close the activity.
        fragment.setCancelable(false);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SubmitDailyTrainResponse response = getArguments().getParcelable(KEY_RESPONSE);
        final DoTopicInfo doTopicInfo = (DoTopicInfo) getArguments().getSerializable(KEY_TOPIC_INFO);
        ArrayList<TopicEntity> topics = (ArrayList<TopicEntity>) getArguments().getSerializable(KEY_TOPICS);
        // The correct count is computed here from the topics rather than taken from the response.
        int rights = 0;
        for (TopicEntity topic : topics) {
            if (topic.isAnswerCorrect(false)) rights++;
        }
        // The outcome index from getPkstate is clamped into the array: with three entries, a state
        // of 5 shows entry 2 and -1 shows entry 0. The (int) casts drop any fraction of the two
        // scores.
        String[] results = getResources().getStringArray(R.array.dt_pk_state);
        String message = getString(R.string.dt_score_message, (int) response.getScore(), rights, topics.size(),
                getArguments().getString(KEY_DURATION))
                + "\n" + getString(R.string.dt_score_pk, response.getOusername(), (int) response.getOscore(),
                results[Math.max(0, Math.min(results.length - 1, response.getPkstate()))]);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dt_score_title)
                .setMessage(message)
                .setPositiveButton(R.string.dt_score_review, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // doTopicInfo is final so this listener can use it; the review opens
                        // before the current activity finishes.
                        DailyTrainingReviewModePerformer.start(requireContext(), doTopicInfo.getId());
                        requireActivity().finish();
                    }
                })
                .setNegativeButton(R.string.dt_score_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requireActivity().finish();
                    }
                })
                .create();
    }
}
