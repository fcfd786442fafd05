/*
 * Renders one topic of the hosting TopicPageHost at the position from its arguments, and turns
 * taps into answer changes on the shared TopicEntity. bindTopic fills every view once the view
 * exists. Option taps update the entity's user answer; single-answer topics report straight to the
 * host, while multi-answer topics wait for the confirm row. The overridden hooks showAnswer,
 * setTopicWrongSetChange, onFontScaleChange and onDayNightModeChange return early on a null bound
 * view, which covers calls made while no view is bound, since unbinding clears these fields.
 */
package com.tellenix.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.TopicPageFragment;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.ui.activity.TopicFeedBackActivity;
import com.tellenix.ui.view.TopicWrongIndicatorView;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 一道题：题干、选项、答案与解析、统计、笔记，以及纠错和分享.
 */
public class TopicCellFragment extends TopicPageFragment implements View.OnClickListener {

    /**
     * Base size in sp for the stem and the option rows; the analysis uses two less, and both are
     * multiplied by the host's font scale.
     */
    private static final float TOPIC_TEXT_SIZE = 16;
    private static final String SHARE_URL = "http://www.topicapp.example";

    @BindView(R.id.tv_topic)
    TextView mTvTopic;
    @BindView(R.id.ll_topic_main)
    LinearLayout mLlTopicMain;
    @BindView(R.id.ratingbar)
    AppCompatRatingBar mAppCompatRatingBar;
    @BindView(R.id.tv_comments)
    TextView mTvComments;
    @BindView(R.id.tv_true_answer)
    TextView mTvTrueAnswer;
    @BindView(R.id.tv_my_answer)
    TextView mTvMyAnswer;
    @BindView(R.id.tv_collect_count)
    TextView mTvCollectCount;
    @BindView(R.id.tv_wrong_rate)
    TextView mTvWrongRate;
    @BindView(R.id.analyse)
    TextView mAnalyse;
    @BindView(R.id.tv_analysis)
    TextView mTvAnalysis;
    @BindView(R.id.tv_addnote)
    TextView mTvAddnote;
    @BindView(R.id.tv_my_note)
    TextView mTvMyNote;
    @BindView(R.id.btn_feedback_error)
    TextView mBtnFeedbackError;
    @BindView(R.id.ll_down)
    LinearLayout mLlDown;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.topic_wrong_indicator)
    TopicWrongIndicatorView mTopicWrongIndicator;
    @BindView(R.id.ll_answer)
    RelativeLayout mLlAnswer;
    @BindView(R.id.iv_answer_status)
    ImageView mIvAnswerStatus;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.rl_answer)
    RelativeLayout mRlAnswer;

    /**
     * Released in onDestroyView; after that the bound fields are null.
     */
    private Unbinder unbinder;

    public static TopicCellFragment newInstance(int position) {
        TopicCellFragment fragment = new TopicCellFragment();
        fragment.setArguments(positionArguments(position));
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_cell, container, false);
        unbinder = ButterKnife.bind(this, view);
        // 没有评论页
        mTvComments.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindTopic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void bindTopic() {
        TopicEntity entity = getTopicEntity();
        StringBuilder topic = new StringBuilder();
        // For position 2 the header reads like "3. [type] ". A sub-question then adds its shared
        // stem on its own line when there is one, followed by the question text.
        topic.append(getPosition() + 1).append(". [").append(entity.getTopicTypeDesc()).append("] ");
        if (entity.isSubQuestion() && !TextUtils.isEmpty(entity.getCommonSubject())) {
            topic.append(entity.getCommonSubject()).append('\n');
        }
        topic.append(entity.getTestSubject());
        mTvTopic.setText(topic);

        // Hidden first, so the page shows the indicator only when the mode asks for it and the
        // entity carries wrong info.
        mTopicWrongIndicator.setVisibility(View.GONE);
        if (getTopicPageHost().getTopicModePerformer().showTopicWrongIndicatorView() && entity.getTopicWrongInfo() != null) {
            mTopicWrongIndicator.setVisibility(View.VISIBLE);
            mTopicWrongIndicator.setWrongStatus(entity.getTopicWrongInfo().getCurrentTopicWrongStatus());
        }

        // Cleared before rebuilding so that binding again never duplicates rows. Child i of this
        // layout is option i, which refreshOptions and onFontScaleChange rely on.
        mLlTopicMain.removeAllViews();
        List<String> options = entity.getOptions();
        for (int i = 0; i < options.size(); i++) {
            TextView optionView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_topic_option, mLlTopicMain, false);
            optionView.setText(options.get(i));
            // The index is copied into a final local for the listener; onOptionClick turns it into
            // the answer letter.
            final int option = i;
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(option);
                }
            });
            mLlTopicMain.addView(optionView);
        }
        // The extra row is added after all options, so it never shifts an option's index, and its
        // id routes taps to onClick.
        if (entity.getUiType() == TopicEntity.TOPIC_UI_TYPE_MULTIPLE || entity.getUiType() == TopicEntity.TOPIC_UI_TYPE_ANALYZE) {
            // 多选题选好后确认；分析题直接看解析
            TextView confirmView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_topic_option, mLlTopicMain, false);
            confirmView.setId(R.id.tv_topic_confirm);
            confirmView.setGravity(Gravity.CENTER);
            confirmView.setText(entity.getUiType() == TopicEntity.TOPIC_UI_TYPE_MULTIPLE ? "确定" : "查看解析");
            confirmView.setOnClickListener(this);
            mLlTopicMain.addView(confirmView);
        }

        mTvMyNote.setText(entity.getMyNote());
        mTvMyNote.setVisibility(TextUtils.isEmpty(entity.getMyNote()) ? View.GONE : View.VISIBLE);
        // Without stats, the count and rate texts are empty and the rating is 0.
        ChaperInfoNew.ListBean statInfo = entity.topicStatInfo;
        mTvCollectCount.setText(statInfo == null ? "" : "收藏 " + statInfo.getCollectCount() + " 人");
        mTvWrongRate.setText(statInfo == null ? "" : "易错率 " + statInfo.getWrongRate() + "%");
        mAppCompatRatingBar.setRating(statInfo == null ? 0 : statInfo.getDifficulty());
        mAnalyse.setText("解析");
        mTvAnalysis.setText(entity.getAnalysis());

        // Restores answer visibility, font scale and night mode from the entity and the host, so a
        // page created later matches the others.
        showAnswer(entity.isShowAnswer());
        onFontScaleChange(getTopicPageHost().getFontScaled());
        onDayNightModeChange(getTopicPageHost().isNightMode());
    }

    /**
     * Maps an index to a letter, 0 to A and 2 to C; the same letters are compared with the right
     * answer in refreshOptions.
     */
    private static String optionLetter(int option) {
        return String.valueOf((char) ('A' + option));
    }

    private void onOptionClick(int option) {
        TopicEntity entity = getTopicEntity();
        if (entity.isShowAnswer()) {
            // 已显示答案的题目不能再作答
            return;
        }
        String letter = optionLetter(option);
        // Multi-answer topics toggle the letter on every tap, so tapping B twice leaves it out
        // again. Nothing is reported to the host until the confirm row is used.
        if (entity.getUiType() == TopicEntity.TOPIC_UI_TYPE_MULTIPLE) {
            if (entity.isUserAnswerIncludeOption(letter)) {
                entity.removeUserAnswer(letter);
            } else {
                entity.addUserAnswer(letter);
            }
            refreshOptions();
            return;
        }
        // Single-answer topics replace the answer with this letter, recolor the options, then hand
        // the option index to the host.
        entity.setUserAnswerAndMarkModify(letter);
        refreshOptions();
        getTopicPageHost().onOptionClick(getPosition(), entity, option);
    }

    @Override
    public void onClick(View v) {
        TopicEntity entity = getTopicEntity();
        switch (v.getId()) {
            case R.id.tv_topic_confirm:
                // On an analyze topic the confirm row only reveals the answer through the host.
                if (entity.getUiType() == TopicEntity.TOPIC_UI_TYPE_ANALYZE) {
                    getTopicPageHost().setCurrentAnswerVisible(true);
                } else if (!entity.isShowAnswer() && entity.userHasAnswer()) {
                    // A multi-answer topic is reported only when it has at least one letter and
                    // its answer is not yet shown, passing -1 where single-answer topics pass the
                    // option index.
                    getTopicPageHost().onOptionClick(getPosition(), entity, -1);
                }
                break;
            case R.id.tv_addnote:
                showNoteDialog(entity);
                break;
            case R.id.btn_feedback_error:
                TopicFeedBackActivity.openDoor(getContext(), entity.getQuestionId(), entity.getChapterId());
                break;
            case R.id.tv_share:
                ShareManager.getInstance(getContext()).share(getActivity(), entity.getTestSubject(), entity.getTopicTypeDesc(), null, SHARE_URL, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the trimmed text as the topic's note and persists the entity through the host's
     * serializer; an empty note hides the note line.
     */
    private void showNoteDialog(final TopicEntity entity) {
        final EditText editText = new EditText(getContext());
        editText.setId(R.id.et_topic_note);
        editText.setText(entity.getMyNote());
        new AlertDialog.Builder(getContext())
                .setTitle("笔记")
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    entity.setMyNote(editText.getText().toString().trim());
                    getTopicPageHost().getTopicDataSerializer().saveTopicEntity(entity);
                    // The dialog can outlive the view; then the bound field is already null and
                    // only the entity is updated.
                    if (mTvMyNote != null) {
                        mTvMyNote.setText(entity.getMyNote());
                        mTvMyNote.setVisibility(TextUtils.isEmpty(entity.getMyNote()) ? View.GONE : View.VISIBLE);
                    }
                }).show();
    }

    /**
     * Recolors every option from the entity, and the order of checks decides the color. When the
     * answer is shown, a letter contained in the right answer wins over a chosen wrong letter,
     * which wins over a plain choice. Example: right answer AC, user answer AB, answer shown: A
     * and C get the right color, B the wrong color and D the default.
     */
    private void refreshOptions() {
        if (mLlTopicMain == null) {
            return;
        }
        TopicEntity entity = getTopicEntity();
        boolean night = getTopicPageHost().isNightMode();
        for (int i = 0; i < entity.getOptions().size(); i++) {
            TextView optionView = (TextView) mLlTopicMain.getChildAt(i);
            String letter = optionLetter(i);
            boolean chosen = entity.isUserAnswerIncludeOption(letter);
            // The selected state follows the choice whether or not the answer is shown.
            optionView.setSelected(chosen);
            int color = night ? Color.parseColor("#AAAAAA") : Color.parseColor("#333333");
            if (entity.isShowAnswer() && entity.getRightAnswer() != null && entity.getRightAnswer().contains(letter)) {
                color = Color.parseColor("#2E7D32");
            } else if (entity.isShowAnswer() && chosen) {
                color = Color.parseColor("#E53935");
            } else if (chosen) {
                color = Color.parseColor("#297BE8");
            }
            optionView.setTextColor(color);
        }
    }

    @Override
    public void showAnswer(boolean show) {
        if (mRlAnswer == null) {
            return;
        }
        TopicEntity entity = getTopicEntity();
        mRlAnswer.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvTrueAnswer.setText("正确答案 " + entity.getRightAnswer());
        mTvMyAnswer.setText(entity.userHasAnswer() ? "你的答案 " + entity.getUserAnswer() : "未作答");
        // The right-or-wrong icon appears only for topics that have judging enabled and an answer.
        if (entity.isEnableJudgeType() && entity.userHasAnswer()) {
            mIvAnswerStatus.setVisibility(View.VISIBLE);
            mIvAnswerStatus.setImageResource(entity.isAnswerCorrect(false) ? R.drawable.ic_topic_answer_right : R.drawable.ic_topic_answer_wrong);
        } else {
            mIvAnswerStatus.setVisibility(View.GONE);
        }
        // Options are recolored because their colors depend on whether the answer is shown.
        refreshOptions();
    }

    @Override
    public void setTopicWrongSetChange(int wrongSetStatus) {
        if (mTopicWrongIndicator != null) {
            mTopicWrongIndicator.setWrongStatus(wrongSetStatus);
        }
    }

    @Override
    public void onFontScaleChange(float fontScale) {
        if (mTvTopic == null) {
            return;
        }
        // Example: a scale of 1.25 gives 20 sp for the stem and every row in mLlTopicMain,
        // including the confirm row, and 17.5 sp for the analysis.
        mTvTopic.setTextSize(TypedValue.COMPLEX_UNIT_SP, TOPIC_TEXT_SIZE * fontScale);
        for (int i = 0; i < mLlTopicMain.getChildCount(); i++) {
            ((TextView) mLlTopicMain.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, TOPIC_TEXT_SIZE * fontScale);
        }
        mTvAnalysis.setTextSize(TypedValue.COMPLEX_UNIT_SP, (TOPIC_TEXT_SIZE - 2) * fontScale);
    }

    @Override
    public void onDayNightModeChange(boolean nightMode) {
        if (mScrollView == null) {
            return;
        }
        // The background comes from color resources, while the text colors are fixed per mode.
        mScrollView.setBackgroundColor(getResources().getColor(nightMode ? R.color.backgroundColor_night : R.color.white));
        int textColor = nightMode ? Color.parseColor("#AAAAAA") : Color.parseColor("#333333");
        mTvTopic.setTextColor(textColor);
        mTvAnalysis.setTextColor(textColor);
        mTvMyNote.setTextColor(textColor);
        // Option colors use the same mode-dependent default, so they are refreshed too.
        refreshOptions();
    }
}
