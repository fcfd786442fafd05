/*
 * Runs a chapter practice session whose question list comes in through launch arguments, while its
 * stored answers and chapter grouping come from a ChapterTopicHelper built for the given chapter
 * and answer serialization type. start packs the chapter id, question ids and serialization type
 * into a Bundle, and the constructor reads them back under the same keys before creating the
 * helper, so both sides must keep those keys in step. A restart first runs the parent's restart
 * work on the IO thread and then has the helper reset the stored answers.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;
import java.util.Map;

/**
 * Function：章节练习
 */
public class ChapterTopicModePerformer extends NoSaveTopicModePerformer {
    /**
     * Bundle key shared by start and the constructor for the answer serialization type; the
     * chapter id and question ids keys are literal strings repeated in both places.
     */
    private static final String SERIALIZE_TYPE_KEY = "topic_answer_serialize_type";

    private final int chapterId;
    private final String questionIds;
    private final TopicAnswerSerializeType answerSerializeType;
    private final ChapterTopicHelper repository;

    public static void start(@NonNull Context context, int chapterId, @NonNull String questionIds,
                             @NonNull TopicAnswerSerializeType answerSerializeType) {
        Bundle args = new Bundle();
        args.putInt("chapter_id", chapterId);
        args.putString("question_ids", questionIds);
        args.putSerializable(SERIALIZE_TYPE_KEY, answerSerializeType);
        startTopicPage(context, args, ChapterTopicModePerformer.class);
    }


    public ChapterTopicModePerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
        chapterId = arguments.getInt("chapter_id");
        questionIds = arguments.getString("question_ids");
        answerSerializeType = (TopicAnswerSerializeType) arguments.getSerializable(SERIALIZE_TYPE_KEY);
        // The helper is created last because it needs the serialization type and chapter id read
        // just above.
        repository = new ChapterTopicHelper(getContext(), answerSerializeType, chapterId);

    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.NOT_SAVE;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public String getQuestionIds() {
        return questionIds;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return repository.downloadAnswers();
    }


    @Override
    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> topicEntityList) {
        return repository.loadChapterTopics();
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        // Unlike the parent, which reports NOT_SAVE, this returns the type given at launch, the
        // same one the helper was built with.
        return answerSerializeType;
    }

    @Override
    public void doRestartOnIoThread() throws Exception {
        // The parent's restart work runs first, and the answers are reset only after it returns
        // without throwing.
        super.doRestartOnIoThread();
        repository.resetAnswers(answerSerializeType);
    }

    @Nullable
    @Override
    public View getTopView(ViewGroup parent) {
        return null;
    }

}
