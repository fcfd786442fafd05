/*
 * Base class for the topic page's mode objects. startTopicPage launches Topic3Activity with the
 * caller's extras plus the performer's class name. The performer then answers the host's questions
 * about loading, restarting, back handling and which views to show, and reads and changes shared
 * page state through TopicPageHost. Bottom-bar items are FunctionViews; the collection, answer and
 * topic-card builders each register an OnTopicPageChangeListener so their state follows the
 * current page. That listener list is synchronized because it is cleared on the IO thread when
 * loading starts and iterated when a page is selected. Subclasses must call super in the
 * @CallSuper hooks, or the clearing and notifying steps are skipped.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.ChapterInfoLoader;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.func.topic.Topic3Activity;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * 每一种题目模式对题目的某种处理
 */
public abstract class TopicModePerformer {
    protected final AppCompatActivity mActivity;
    /**
     * Holds the listeners added by the builders below; each clear drops them all, so those views
     * stop updating until getBottomFunctionViews builds them again.
     */
    private final List<OnTopicPageChangeListener> mOnTopicPageChangeListeners = Collections.synchronizedList(new ArrayList<OnTopicPageChangeListener>());
    protected final TopicPageHost topicPageHost;

    public TopicModePerformer(AppCompatActivity activity, Bundle extra, TopicPageHost topicPageHost) {
        // Only the activity is checked, and Validate.notNull throws NullPointerException for null;
        // topicPageHost is stored as given and extra is not read here.
        Validate.notNull(activity);
        this.mActivity = activity;
        this.topicPageHost = topicPageHost;
    }

    protected static void startTopicPage(Context from, Bundle extra, Class<? extends TopicModePerformer> clazz) {
        Intent intent = new Intent(from, Topic3Activity.class);
        String path = clazz.getName();
        // The extras are copied after the class name, so a caller's extra using this same key
        // would replace it.
        intent.putExtra("topic_mode_performer", path);
        intent.putExtras(extra);
        from.startActivity(intent);
    }


    protected final int getTopicCount() {
        // Returns 0 for an empty list instead of calling size, so callers can compare positions
        // against it safely.
        if (CollectionUtils.isEmpty(topicPageHost.getTopicEntityList())) {
            return 0;
        } else {
            return topicPageHost.getTopicEntityList().size();
        }
    }

    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> topicEntityList) {
        //默认查询全部章节
        return ChapterInfoLoader.queryChapterInfo(mActivity, topicEntityList);
    }

    protected TopicEntity getCurrentTopicEntity() {
        // Indexes the list with the host's current position, so the list must be non-empty and the
        // position in range.
        return topicPageHost.getTopicEntityList().get(topicPageHost.getCurrentPosition());
    }

    public final Context getContext() {
        return mActivity;
    }

    /**
     * 是否显示答题错误的指示视图
     */
    public boolean showTopicWrongIndicatorView() {
        return false;
    }

    @CallSuper
    public void onHostCreate() {

    }

    @CallSuper
    public void onHostResume() {

    }

    @CallSuper
    public void onHostPause() {

    }

    public void onDayNightModeChange(boolean isDayMode) {
    }

    @CallSuper
    public void onHostDestroy() {
        getOnTopicPageChangeListeners().clear();
    }

    /**
     * 获取主页面的题目总类型
     */
    @NonNull
    public abstract TopicCardType getTopicCardType();


    /**
     * 此方法会在IO线程中执行，子类要处理线程安全问题
     */
    @CallSuper
    @WorkerThread
    public void onStartLoadData() {
        // Drops the listeners of the previous bottom views; builders called after this register
        // fresh ones.
        getOnTopicPageChangeListeners().clear();
    }

    @NonNull
    @WorkerThread
    public abstract TopicAnswerSerializeType getTopicAnswerSerializeType();

    /**
     * 某个练习的序列化 ID
     */
    @Nullable
    public abstract String getSerializeId();

    @NonNull
    @WorkerThread
    public abstract DoTopicInfoSerializeType getDoTopicInfoSerializeType();


    /**
     * 只获取题目ID
     */
    @WorkerThread
    public abstract String getQuestionIds() throws Exception;

    /**
     * 下载答案
     *
     * @throws Exception
     */
    @Nullable
    @WorkerThread
    public abstract List<AnswerBean> downloadAnswer() throws Exception;


    /**
     * 如何排序，可以为null
     */
    @Nullable
    public Comparator<TopicEntity> getTopicEntityComparator() {
        return null;
    }

    /**
     * 进行一些重置操作
     *
     * @throws Exception
     */
    @WorkerThread
    public void doRestartOnIoThread() throws Exception {

    }

    /**
     * 重新开始后回调
     */
    public void onAfterRestart() {
    }

    /**
     * 当试题加载完成后回调
     */
    @CallSuper
    @MainThread
    public void onFinishLoadData() {
    }

    /**
     * 是否可以重新开始,默认不可以
     */
    public boolean enableReStart() {
        return false;
    }


    /**
     * 默认的答案显示方式
     */
    public ShowAnswerType getDefaultShowAnswerType() {
        return ShowAnswerType.SHOW_NONE;
    }

    /**
     * 当完成某个动作后是否指定显示答案的模式
     */
    public enum ShowAnswerType {
        //显示全部
        SHOW_ALL,
        //只显示有答案的题目
        SHOW_ONLY_HAVE_ANSWER,
        //不显示答案
        SHOW_NONE
    }

    public interface OnTopicPageChangeListener {
        void onPageChanged(int position, TopicEntity entity);
    }


    public static class FunctionView {
        private final View view;
        private final View container;

        /**
         * Centers the view in a RelativeLayout at wrap-content width and full height; the
         * container is what gets placed and hidden, while getView gives the inner view for click
         * listeners.
         */
        public FunctionView(View view) {
            this.view = view;
            RelativeLayout layout = new RelativeLayout(view.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
            this.container = layout;
        }

        public void setVisible(boolean visible) {
            // GONE on the container removes the whole slot from the layout, not just the inner
            // view.
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public View getView() {
            return view;
        }

        public View getContainer() {
            return container;
        }
    }


    protected List<OnTopicPageChangeListener> getOnTopicPageChangeListeners() {
        return mOnTopicPageChangeListeners;
    }

    /**
     * Values returned by getHandleOptionClickType: 0 moves to the next topic, 1 shows the answer.
     */
    public static final int HANDLE_OPTIONS_CLICK_GOTO_NEXT = 0;
    public static final int HANDLE_OPTIONS_CLICK_SHOW_ANSWER = 1;

    public @interface OptionClickType {

    }

    /**
     * 点击某题的选项后，如何处理
     *
     * @param position
     * @return
     */
    @OptionClickType
    @CallSuper
    public int getHandleOptionClickType(int position) {
        // For example, with 20 topics only position 19 triggers the last-topic hook; with no
        // topics the target is -1 and no position matches.
        if (position == getTopicCount() - 1) {
            onLastTopicOptionClick();
        }
        return HANDLE_OPTIONS_CLICK_GOTO_NEXT;
    }


    /**
     * 当最后一题提交完成后
     */
    protected void onLastTopicOptionClick() {
    }

    /**
     * 页面滚动后，主动发送通知
     *
     * @param position
     * @param entity
     */
    @CallSuper
    public void onPageSelected(int position, TopicEntity entity) {
        notifyOnPageSelectedChange(position, entity);

    }

    private void notifyOnPageSelectedChange(int position, TopicEntity entity) {
        // Listeners run in the order they were added. The loop holds the list's lock, so a clear
        // on the worker thread waits for it to end.
        synchronized (mOnTopicPageChangeListeners) {
            for (OnTopicPageChangeListener listener : mOnTopicPageChangeListeners) {
                listener.onPageChanged(position, entity);
            }
        }
    }


    /**
     * 获取顶部视图
     *
     * @param parent
     * @return
     */
    @Nullable
    public View getTopView(ViewGroup parent) {
        return null;
    }

    /**
     * 底部功能视图
     */
    @NonNull
    public abstract List<FunctionView> getBottomFunctionViews(ViewGroup parent);


    //创建底部功能View
    protected final View findViewByLayout(ViewGroup parent, @LayoutRes int layoutId) {
        // The null root drops the layout's own root params; FunctionView and the placeholder set
        // params instead.
        return View.inflate(parent.getContext(), layoutId, null);
    }


    /**
     * 提交试卷/试卷报告功能
     */
    protected final FunctionView createSubmitFunctionView(ViewGroup parent) {
        View submitView = findViewByLayout(parent, R.layout.view_topic_function_submit);
        return new FunctionView(submitView);
    }

    /**
     * 是否是背题模式
     */
    boolean reciteEnable = false;

    protected final FunctionView createReadFunctionView(ViewGroup parent, @NonNull final CompoundButton.OnCheckedChangeListener listener, final ShowAnswerType showAnswerType) {
        View btnRead = findViewByLayout(parent, R.layout.view_topic_function_read);
        //背题
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips recite mode: on shows every answer, off restores the caller's
                // showAnswerType. The listener gets null for its button, so it must use only the
                // boolean.
                reciteEnable = !reciteEnable;
                v.setSelected(reciteEnable);
                // The layout root must be a TextView, or this cast throws ClassCastException.
                Drawable[] drawableLeft = ((TextView) v).getCompoundDrawables();
                System.out.println("drawableLeft:" + drawableLeft);
                topicPageHost.setShowAnswerType(reciteEnable ? ShowAnswerType.SHOW_ALL : showAnswerType);
                listener.onCheckedChanged(null, reciteEnable);
                if (reciteEnable) {
                    ToastUtil2.show("开启背题模式后，直接显示全部答案", true);
                }
            }
        });
        btnRead.setSelected(reciteEnable);
        return new FunctionView(btnRead);
    }

    public String getEmptyMessage() {
        return "题目找不到了 点击重试";
    }

    /**
     * 收藏
     */
    protected final FunctionView createCollectionFunctionView(ViewGroup parent) {
        final View collectionView = findViewByLayout(parent, R.layout.view_topic_function_collection);
        final OnTopicPageChangeListener listener = new OnTopicPageChangeListener() {
            @Override
            public void onPageChanged(int position, TopicEntity entity) {
                // Ignores both arguments and reads the current topic from the host, which is why
                // the click handler can call it with 0 and null to refresh the icon.
                collectionView.setSelected(getCurrentTopicEntity().isMyFavorite());
            }
        };
        collectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行并通知子线程保存
                boolean isMyFavorite = getCurrentTopicEntity().isMyFavorite();
                // The flag is flipped in memory first, then the entity goes to the host's
                // serializer to be saved.
                getCurrentTopicEntity().setMyFavorite(!isMyFavorite);
                topicPageHost.getTopicDataSerializer().saveTopicEntity(getCurrentTopicEntity());
                listener.onPageChanged(0, null);
            }
        });

        getOnTopicPageChangeListeners().add(listener);
        return new FunctionView(collectionView);
    }

    /**
     * 题目答案显示隐藏
     */
    protected final FunctionView createAnswerFunctionView(ViewGroup parent) {
        final View answerView = findViewByLayout(parent, R.layout.view_topic_function_answer);

        final OnTopicPageChangeListener listener = new OnTopicPageChangeListener() {
            @Override
            public void onPageChanged(int position, TopicEntity entity) {
                answerView.setSelected(getCurrentTopicEntity().isShowAnswer());
            }
        };
        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to flip the current topic's answer visibility, then re-reads
                // isShowAnswer for the selected state.
                topicPageHost.setCurrentAnswerVisible(!getCurrentTopicEntity().isShowAnswer());
                //手动刷新选中状态
                listener.onPageChanged(0, null);
            }
        });

        getOnTopicPageChangeListeners().add(listener);
        return new FunctionView(answerView);
    }

    /**
     * 题目卡功能
     */
    protected final FunctionView createTopicCardFunctionView(ViewGroup parent) {
        final View viewRoot = findViewByLayout(parent, R.layout.view_topic_function_tcard);
        final TextView progressView = (TextView) viewRoot.findViewById(R.id.btn_topic_progress);
        final OnTopicPageChangeListener listener = new OnTopicPageChangeListener() {
            @Override
            public void onPageChanged(int position, TopicEntity entity) {
                // Shows a 1-based position over the total, so position 4 of 20 gives "5/20"; both
                // spans cover only the text before the slash, here "5", colored from the theme and
                // sized 16 dp.
                String text = topicPageHost.getCurrentPosition() + 1 + "/" + topicPageHost
                    .getTopicEntityList().size();
                SpannableString string = new SpannableString(text);
                int slashIndex = text.indexOf("/");
                string.setSpan(new ForegroundColorSpan(getColorFromAttr(progressView.getContext())), 0, slashIndex,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new AbsoluteSizeSpan(16, true), 0, slashIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressView.setText(string);
            }
        };

        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicPageHost.showTopicCard();
            }
        });
        getOnTopicPageChangeListeners().add(listener);
        return new FunctionView(viewRoot);
    }

    public int getColorFromAttr(Context context) {
        // Reads topic_card_index from the context's theme and falls back to #202020 when it is
        // unset; recycle must follow the read to return the TypedArray.
        TypedArray textColorAttr = context.obtainStyledAttributes(new int[]{R.attr.topic_card_index});
        int defaultValue = Color.parseColor("#202020");
        int textColor = textColorAttr.getColor(0, defaultValue);
        textColorAttr.recycle();
        return textColor;
    }

    /**
     * 占位的
     */
    protected final FunctionView createPlaceHolderFunctionView(ViewGroup parent) {
        final View viewRoot = findViewByLayout(parent, R.layout.view_topic_function_placeholder);
        FunctionView functionView = new FunctionView(viewRoot);
        // In a LinearLayout bar the container gets width 0 and weight 1, so it takes the space
        // left after the other items.
        if (parent instanceof LinearLayout) {
            functionView.getContainer().setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        return functionView;
    }

    /**
     * SubmitModePerformer uses SHOW_ANSWER_OR_NOT before submission and SHOW_RIGHT_OR_WRONG after
     * it.
     */
    public enum TopicCardType {
        SHOW_ANSWER_OR_NOT, SHOW_RIGHT_OR_WRONG, SHOW_ONLY
    }

    public boolean onBackPressed() {
        // False leaves the press to the host; subclasses return true once they have handled it.
        return false;
    }

    /**
     * -1 则意味着没定义引导图片
     *
     * @return
     */
    @DrawableRes
    public int getGuideImgRes() {
        return -1;
    }

    /**
     * 专题名称
     */
    @Nullable
    public CharSequence getTitle() {
        return null;
    }
}
