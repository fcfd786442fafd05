/*
 * Wires the views of a topic cell layout into a TopicCellFragment's fields and sends clicks on
 * four of them to the fragment's single onClick method. The constructor must run with the inflated
 * root as source before the fragment touches any bound field. unbind reverses it exactly once when
 * the view is torn down: it clears the fields and detaches the listeners. Both are meant for the
 * UI thread.
 */
package com.tellenix.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellenix.ui.view.TopicWrongIndicatorView;
import com.sytatia.escode.R;

/**
 * Holds the fragment and the four clickable views from binding until unbind. A non-null target
 * also marks that unbind has not yet run.
 */
public class TopicCellFragment_ViewBinding implements Unbinder {
  private TopicCellFragment target;

  /**
   * Kept only so unbind can remove the click listener; the three view fields below serve the same
   * purpose for their views.
   */
  private View viewTvComments;

  private View viewTvAddnote;

  private View viewBtnFeedbackError;

  private View viewTvShare;

  /**
   * Every lookup is required: if the layout lacks one of these ids, ButterKnife throws and its
   * message quotes the description string. The layout must therefore contain all of them.
   */
  @UiThread
  public TopicCellFragment_ViewBinding(final TopicCellFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'mTvTopic'", TextView.class);
    target.mLlTopicMain = Utils.findRequiredViewAsType(source, R.id.ll_topic_main, "field 'mLlTopicMain'", LinearLayout.class);
    target.mAppCompatRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'mAppCompatRatingBar'", AppCompatRatingBar.class);
    // For a clickable view, the view is found once, cast to the field's type separately and
    // remembered. The listener is attached to that same instance, which unbind later reaches
    // through viewTvComments.
    view = Utils.findRequiredView(source, R.id.tv_comments, "field 'mTvComments' and method 'onClick'");
    target.mTvComments = Utils.castView(view, R.id.tv_comments, "field 'mTvComments'", TextView.class);
    viewTvComments = view;
    // After a click, the debouncing listener ignores further clicks on any debounced view until
    // its re-enable, posted to the main thread, runs. A fast double tap therefore reaches onClick
    // once. All four listeners call the same target.onClick, which must tell them apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTrueAnswer = Utils.findRequiredViewAsType(source, R.id.tv_true_answer, "field 'mTvTrueAnswer'", TextView.class);
    target.mTvMyAnswer = Utils.findRequiredViewAsType(source, R.id.tv_my_answer, "field 'mTvMyAnswer'", TextView.class);
    target.mTvCollectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'mTvCollectCount'", TextView.class);
    target.mTvWrongRate = Utils.findRequiredViewAsType(source, R.id.tv_wrong_rate, "field 'mTvWrongRate'", TextView.class);
    target.mAnalyse = Utils.findRequiredViewAsType(source, R.id.analyse, "field 'mAnalyse'", TextView.class);
    target.mTvAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_analysis, "field 'mTvAnalysis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_addnote, "field 'mTvAddnote' and method 'onClick'");
    target.mTvAddnote = Utils.castView(view, R.id.tv_addnote, "field 'mTvAddnote'", TextView.class);
    viewTvAddnote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvMyNote = Utils.findRequiredViewAsType(source, R.id.tv_my_note, "field 'mTvMyNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_feedback_error, "field 'mBtnFeedbackError' and method 'onClick'");
    target.mBtnFeedbackError = Utils.castView(view, R.id.btn_feedback_error, "field 'mBtnFeedbackError'", TextView.class);
    viewBtnFeedbackError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlDown = Utils.findRequiredViewAsType(source, R.id.ll_down, "field 'mLlDown'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mTopicWrongIndicator = Utils.findRequiredViewAsType(source, R.id.topic_wrong_indicator, "field 'mTopicWrongIndicator'", TopicWrongIndicatorView.class);
    target.mLlAnswer = Utils.findRequiredViewAsType(source, R.id.ll_answer, "field 'mLlAnswer'", RelativeLayout.class);
    target.mIvAnswerStatus = Utils.findRequiredViewAsType(source, R.id.iv_answer_status, "field 'mIvAnswerStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onClick'");
    target.mTvShare = Utils.castView(view, R.id.tv_share, "field 'mTvShare'", TextView.class);
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlAnswer = Utils.findRequiredViewAsType(source, R.id.rl_answer, "field 'mRlAnswer'", RelativeLayout.class);
  }

  /**
   * A second call throws because target is already null. Nulling it before the field clearing
   * keeps that check meaningful.
   */
  @Override
  @CallSuper
  public void unbind() {
    TopicCellFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old view tree be released while the fragment object
    // itself lives on.
    target.mTvTopic = null;
    target.mLlTopicMain = null;
    target.mAppCompatRatingBar = null;
    target.mTvComments = null;
    target.mTvTrueAnswer = null;
    target.mTvMyAnswer = null;
    target.mTvCollectCount = null;
    target.mTvWrongRate = null;
    target.mAnalyse = null;
    target.mTvAnalysis = null;
    target.mTvAddnote = null;
    target.mTvMyNote = null;
    target.mBtnFeedbackError = null;
    target.mLlDown = null;
    target.mScrollView = null;
    target.mTopicWrongIndicator = null;
    target.mLlAnswer = null;
    target.mIvAnswerStatus = null;
    target.mTvShare = null;
    target.mRlAnswer = null;

    // Each anonymous listener captures target. Removing it stops the detached views from keeping
    // the fragment reachable.
    viewTvComments.setOnClickListener(null);
    viewTvComments = null;
    viewTvAddnote.setOnClickListener(null);
    viewTvAddnote = null;
    viewBtnFeedbackError.setOnClickListener(null);
    viewBtnFeedbackError = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
  }
}
