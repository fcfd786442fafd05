/*
 * Shows one cell per topic of the hosting TopicPageHost, numbered from 1, in a five-column grid.
 * Each cell is colored by answer state and the mode's TopicCardType, under a title that sums up
 * progress. Tapping a cell moves the host to that topic and closes the card; a restart button is
 * added only when the arguments allow it. Topics, the current position and the card type are read
 * from the host each time the dialog is built, while the optional DoTopicInfo only supplies the
 * chapter name for the title.
 */
package com.tellenix.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;

import java.util.List;
import java.util.Locale;

/**
 * 答题卡：每道题一个格子，按做题模式标出已答/未答或对/错，点击跳到该题；可重新开始时带"重新开始".
 */
public class TopicCardDialogFragment extends DialogFragment {

    private static final String KEY_ENABLE_RESTART = "enable_restart";
    private static final String KEY_DO_TOPIC_INFO = "do_topic_info";

    public static TopicCardDialogFragment newInstance(boolean enableRestart, DoTopicInfo doTopicInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ENABLE_RESTART, enableRestart);
        bundle.putSerializable(KEY_DO_TOPIC_INFO, doTopicInfo);
        TopicCardDialogFragment fragment = new TopicCardDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity must implement TopicPageHost.
        final TopicPageHost host = (TopicPageHost) getActivity();
        final List<TopicEntity> topics = host.getTopicEntityList();
        final TopicModePerformer.TopicCardType cardType = host.getTopicModePerformer().getTopicCardType();
        DoTopicInfo info = (DoTopicInfo) getArguments().getSerializable(KEY_DO_TOPIC_INFO);

        GridView gridView = new GridView(requireContext());
        gridView.setNumColumns(5);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return topics.size();
            }

            @Override
            public Object getItem(int position) {
                return topics.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid recycles cells, so gravity, padding, text and background are set on
                // every call, not only for new cells; the padding is in pixels.
                TextView cell = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 24, 0, 24);
                cell.setText(String.valueOf(position + 1));
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundColor(cellColor(topics.get(position), cardType, position == host.getCurrentPosition()));
                return cell;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // A grid position equals the topic index, so it is passed straight to the host.
            host.setPosition(position, false);
            dismiss();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title(topics, cardType, info))
                .setView(gridView)
                .setNegativeButton("关闭", null);
        if (getArguments().getBoolean(KEY_ENABLE_RESTART)) {
            builder.setPositiveButton("重新开始", (dialog, which) -> host.restartTest());
        }
        return builder.create();
    }

    /**
     * Counts answered topics and, of those, the correct ones, then formats by card type. Example:
     * 10 topics, 6 answered and 4 correct give 答对4 答错2 未答4 for SHOW_RIGHT_OR_WRONG and 已答6/10
     * otherwise. The chapter name and a space are put in front when info carries one.
     */
    private static String title(List<TopicEntity> topics, TopicModePerformer.TopicCardType cardType, DoTopicInfo info) {
        int answered = 0;
        int correct = 0;
        for (TopicEntity topic : topics) {
            if (topic.userHasAnswer()) {
                answered++;
                if (topic.isAnswerCorrect(true)) {
                    correct++;
                }
            }
        }
        String title = info != null && info.getChapterName() != null ? info.getChapterName() + " " : "";
        if (cardType == TopicModePerformer.TopicCardType.SHOW_RIGHT_OR_WRONG) {
            return title + String.format(Locale.CHINA, "答对%d 答错%d 未答%d", correct, answered - correct, topics.size() - answered);
        }
        return title + String.format(Locale.CHINA, "已答%d/%d", answered, topics.size());
    }

    /**
     * The order of checks matters. The current topic always wins, then unanswered topics and
     * SHOW_ONLY cards get the neutral color, then SHOW_RIGHT_OR_WRONG marks right or wrong once
     * the topic's answer is shown. Every other answered topic gets the answered color.
     */
    private static int cellColor(TopicEntity topic, TopicModePerformer.TopicCardType cardType, boolean current) {
        if (current) {
            return Color.parseColor("#297BE8");
        }
        if (!topic.userHasAnswer() || cardType == TopicModePerformer.TopicCardType.SHOW_ONLY) {
            return Color.parseColor("#BDBDBD");
        }
        if (cardType == TopicModePerformer.TopicCardType.SHOW_RIGHT_OR_WRONG && topic.isShowAnswer()) {
            return topic.isAnswerCorrect(true) ? Color.parseColor("#43A047") : Color.parseColor("#E53935");
        }
        return Color.parseColor("#FFA000");
    }
}
