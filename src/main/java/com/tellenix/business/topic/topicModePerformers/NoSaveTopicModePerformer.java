/*
 * Base for topic modes whose answers and progress are not saved: both serialization types are
 * NOT_SAVE, the serialize id is null, restart is off, every answer is shown and the topic card
 * only displays. Subclasses may override the serialization types and serialize id, as the daily
 * training modes do, but the show-answer type, bottom bar and restart switch are final, so every
 * subclass keeps them.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.Arrays;
import java.util.List;

public abstract class NoSaveTopicModePerformer extends TopicModePerformer {

    public NoSaveTopicModePerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
    }

    @Override
    public final ShowAnswerType getDefaultShowAnswerType() {
        return ShowAnswerType.SHOW_ALL;
    }


    @NonNull
    @Override
    public final List<FunctionView> getBottomFunctionViews(ViewGroup parent) {
        return Arrays.asList(createCollectionFunctionView(parent),
                createPlaceHolderFunctionView(parent),
                createTopicCardFunctionView(parent));
    }

    @Override
    public final boolean enableReStart() {
        return false;
    }

    @Nullable
    @Override
    public String getSerializeId() {
        return null;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.NOT_SAVE;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.NOT_SAVE;
    }

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        return TopicCardType.SHOW_ONLY;
    }


}
