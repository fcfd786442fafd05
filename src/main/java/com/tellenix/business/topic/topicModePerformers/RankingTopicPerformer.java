/*
 * High-frequency ranking mode: the caller passes the question ids in directly, so loading does no
 * id lookup. The comparator keeps the topics in the same order as the ids. After loading, the page
 * jumps to the given position. Index 0 selects the wrong-question ranking title, and any other
 * value the favorites ranking title. There is no top view and no answers are downloaded.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.TopicEntityComparator;
import com.tellenix.business.topic.TopicPageHost;
import com.sytatia.escode.R;

import java.util.Comparator;
import java.util.List;

/**
 * 高频考点，排行榜模式
 */
public final class RankingTopicPerformer extends NoSaveTopicModePerformer {

    private final String questionIds;
    private final int position;
    private final int index;

    /**
     * The keys "question_ids", "position" and "index" must match the ones the constructor reads.
     */
    public static void start(Context context, String questionIds, int position, int index) {
        final Bundle bundle = new Bundle();
        bundle.putString("question_ids", questionIds);
        bundle.putInt("position", position);
        bundle.putInt("index", index);
        startTopicPage(context, bundle, RankingTopicPerformer.class);
    }

    public RankingTopicPerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
        questionIds = arguments.getString("question_ids");
        position = arguments.getInt("position");
        index = arguments.getInt("index");
    }

    @Override
    public String getQuestionIds() {
        return questionIds;
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        // The jump waits until the superclass has finished loading.
        topicPageHost.setPosition(position, false);
    }

    @Nullable
    @Override
    public Comparator<TopicEntity> getTopicEntityComparator() {
        // Uses the same id string that getQuestionIds returns, so the order follows the ranking.
        return new TopicEntityComparator(questionIds);
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        // Only 0 selects the wrong-question title; any other index, negative ones included, gets
        // the favorites title.
        return index == 0 ? "错题排行榜" : "收藏排行榜";
    }


    @Override
    public int getGuideImgRes() {
        return R.drawable.img_topic_gaopin_guide;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return null;
    }

    @Nullable
    @Override
    public View getTopView(ViewGroup container) {
        return null;
    }
}
