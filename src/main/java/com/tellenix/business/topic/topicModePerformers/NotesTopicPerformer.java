/*
 * Notes mode: shows the questions the user has written notes on for one TopicSource. start puts
 * the source and a starting position into a Bundle, and the constructor reads them back. The ids
 * come from the local note DAO. Once loading finishes the page jumps to the saved position. No
 * answers are downloaded, and the title is fixed.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.bean.AnswerBean;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.enumerate.TopicSource;

import java.util.List;

/**
 * 我的笔记模式
 */
public final class NotesTopicPerformer extends NoSaveTopicModePerformer {

    private final int position;
    private final TopicSource source;

    /**
     * The keys "source" and "position" must match the ones the constructor reads.
     */
    public static void start(Context context, TopicSource source, int position) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("source", source);
        bundle.putInt("position", position);
        startTopicPage(context, bundle, NotesTopicPerformer.class);

    }

    public NotesTopicPerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
        position = arguments.getInt("position");
        source = (TopicSource) arguments.getSerializable("source");
    }

    @Override
    public String getQuestionIds() {
        final DatabaseProvider databaseProvider = DatabaseProvider.getInstance(getContext());
        // The ids are filtered by the source passed at start.
        return databaseProvider.getNoteDao().getNoteQuestionIds(source);
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        // This runs after the superclass finishes loading, so the list exists before the jump.
        topicPageHost.setPosition(position, false);
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        // A null result means no server answers are merged for notes.
        return null;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return "我的笔记";
    }
}
