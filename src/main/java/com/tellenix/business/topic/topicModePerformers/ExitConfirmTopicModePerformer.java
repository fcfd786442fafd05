/*
 * Base for topic modes that reveal the answer as soon as an option is clicked and ask for
 * confirmation before leaving. Subclasses get the collection, placeholder and topic-card bottom
 * bar, no top view, a topic card that marks right or wrong, and SHOW_ONLY_HAVE_ANSWER as the
 * default show-answer type.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.business.topic.TopicPageHost;

import java.util.Arrays;
import java.util.List;

public abstract class ExitConfirmTopicModePerformer extends TopicModePerformer {


    public ExitConfirmTopicModePerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
    }

    @Override
    public int getHandleOptionClickType(int index) {
        // The parent's result is discarded, so every index gets HANDLE_OPTIONS_CLICK_SHOW_ANSWER.
        super.getHandleOptionClickType(index);
        return HANDLE_OPTIONS_CLICK_SHOW_ANSWER;
    }

    /**
     * Clicking an option on the last topic triggers nothing further in this mode.
     */
    @Override
    protected void onLastTopicOptionClick() {
        // nothing do
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; the page closes only when OK is chosen, and
        // cancel just dismisses the dialog.
        new AlertDialog.Builder(getContext()).setMessage("不再学会儿，确定退出？")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        topicPageHost.finishPage();
                    }
                }).show();
        return true;
    }

    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup parent) {
        // Three views in this order, with the placeholder between the collection and topic-card
        // views.
        return Arrays.asList(createCollectionFunctionView(parent),
                createPlaceHolderFunctionView(parent),
                createTopicCardFunctionView(parent));
    }

    @Override
    public ShowAnswerType getDefaultShowAnswerType() {
        return ShowAnswerType.SHOW_ONLY_HAVE_ANSWER;
    }

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        return TopicCardType.SHOW_RIGHT_OR_WRONG;
    }

    @Nullable
    @Override
    public View getTopView(ViewGroup parent) {
        return null;
    }


}
