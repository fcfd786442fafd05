/*
 * Drives the topic page for reviewing the wrong answers of one subject item, with the list status
 * chosen by the caller. launch packs the item and the status into a Bundle. The constructor reads
 * them back and picks the factory for the extra bottom button. The overrides then derive the
 * question source, answer visibility, card mode, restart and serialize id from the same two
 * values. Each button builder registers a page-change listener that keeps the button's selected
 * state in step with the shown topic's TopicWrongBean, and each click handler changes every topic
 * of the current group, persists through the host and then reruns that listener by hand.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：展示错题
 */
public final class WrongTopicModePerformer extends ExitConfirmTopicModePerformer {
    /**
     * Subject item whose wrong topics are listed; it feeds the DAO query and the serialize id.
     */
    private int mainTestItem;
    /**
     * Status of the wrong-topic list that was opened. STATUS_HANDLED turns the page into the
     * handled list with the delete/restore button, and the handled button returns topics to this
     * value when toggled back.
     */
    private int wrongSetStatus;
    /**
     * Chosen once in the constructor and used for every later call to getBottomFunctionViews.
     */
    private BottomViewFactory viewFactory;

    /**
     * The keys written here must match the ones read in the constructor; the Bundle and this class
     * are passed on together to startTopicPage.
     */
    public static void launch(Context context, int mainTestItem, int wrongSetStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt("main_test_item", mainTestItem);
        bundle.putInt("wrong_set_status", wrongSetStatus);
        startTopicPage(context, bundle, WrongTopicModePerformer.class);
    }

    public WrongTopicModePerformer(AppCompatActivity activity, Bundle bundle, TopicPageHost topicPageHost) {
        super(activity, bundle, topicPageHost);
        // Bundle.getInt yields 0 for a missing key, so a Bundle that was not built by launch gives
        // item 0 and status 0.
        mainTestItem = bundle.getInt("main_test_item");
        wrongSetStatus = bundle.getInt("wrong_set_status");

        // 状态 2 为已删除的错题，底部显示删除/恢复按钮；其余显示"已掌握"按钮
        switch (wrongSetStatus) {
            case 1:
                viewFactory = new HandledViewFactory();
                break;
            case TopicWrongBean.STATUS_HANDLED:
                viewFactory = new DeleteViewFactory();
                break;
            default:
                viewFactory = new DefaultViewFactory();
                break;
        }
    }

    @Override
    public String getQuestionIds() {
        // The ids come straight from the wrong-topic table filtered by both the item and the
        // status, so the page holds only rows stored under that exact pair.
        return DatabaseProvider.getInstance(getContext())
                .getTopicWrongDao()
                .getQuestionIds(mainTestItem, wrongSetStatus);
    }

    @Override
    public TopicModePerformer.ShowAnswerType getDefaultShowAnswerType() {
        // The handled list uses SHOW_ALL; every other status uses SHOW_ONLY_HAVE_ANSWER.
        if (wrongSetStatus == TopicWrongBean.STATUS_HANDLED) {
            return TopicModePerformer.ShowAnswerType.SHOW_ALL;
        } else {
            return TopicModePerformer.ShowAnswerType.SHOW_ONLY_HAVE_ANSWER;
        }
    }

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        // Only the handled list forces SHOW_ONLY; the other statuses keep the parent's card type.
        if (wrongSetStatus == TopicWrongBean.STATUS_HANDLED) {
            return TopicCardType.SHOW_ONLY;
        } else {
            return super.getTopicCardType();
        }
    }

    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup parent) {
        // The extra button is built first but placed third, after the collection and answer
        // buttons and before the placeholder and topic card; a null from the factory just leaves
        // it out.
        FunctionView extraView = viewFactory.create(parent);
        final List<FunctionView> views = new ArrayList<>();
        views.add(createCollectionFunctionView(parent));
        views.add(createAnswerFunctionView(parent));
        if (extraView != null) views.add(extraView);
        views.add(createPlaceHolderFunctionView(parent));
        views.add(createTopicCardFunctionView(parent));
        return views;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return "我的错题";
    }

    protected final FunctionView createDeleteFunctionView(ViewGroup parent) {
        final View deleteView = findViewByLayout(parent, R.layout.view_topic_function_delete);
        // Keeps the button selected while the shown topic's deleted flag is non-zero; a topic
        // without wrong info leaves the state as it was.
        final OnTopicPageChangeListener pageChangeListener = new OnTopicPageChangeListener() {
            @Override
            public void onPageChanged(int position, TopicEntity topicEntity) {
                TopicWrongBean topicWrongBean = topicEntity.getTopicWrongInfo();
                if (topicWrongBean != null) {
                    deleteView.setSelected(topicWrongBean.getDeleted() != 0);
                }
            }
        };
        // Each call adds another listener to the shared list, so this view is updated on every
        // later page change.
        getOnTopicPageChangeListeners().add(pageChangeListener);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click acts on every topic in the current group, not only the visible one.
                List<TopicEntity> groupTopicEntities = getCurrentTopicEntity().groupTopicEntities;
                for (TopicEntity topicEntity : groupTopicEntities) {
                    TopicWrongBean wrongInfo = topicEntity.getTopicWrongInfo();
                    if (wrongInfo != null) {
                        // Each topic flips its own flag: 0 becomes 1 and is saved as deleted, and
                        // any non-zero value becomes 0 and is saved as restored; a group with
                        // mixed flags therefore stays mixed, but inverted.
                        if (wrongInfo.getDeleted() == 0) {
                            wrongInfo.setDeleted(1);
                            topicPageHost.getTopicDataSerializer().setTopicDeleted(topicEntity.getQuestionId(), true);
                        } else {
                            wrongInfo.setDeleted(0);
                            topicPageHost.getTopicDataSerializer().setTopicDeleted(topicEntity.getQuestionId(), false);
                        }
                    }
                }
                // The toast reflects the current topic's flag after the flip, so 0 turning into 1
                // shows the deleted message; there is no toast when the topic has no wrong info.
                TopicWrongBean wrongBean = getCurrentTopicEntity().getTopicWrongInfo();
                if (wrongBean != null) {
                    String message;
                    if (wrongBean.getDeleted() == 0) {
                        message = "已恢复";
                    } else {
                        message = "已删除";
                    }
                    ToastUtil2.showToast(message, Toast.LENGTH_SHORT);
                }

                // The page has not changed, so the listener is called directly to refresh the
                // selected state.
                pageChangeListener.onPageChanged(getCurrentTopicEntity().sortedIndex, getCurrentTopicEntity());
            }
        });
        return new FunctionView(deleteView);
    }

    protected final FunctionView createHandledFunctionView(ViewGroup parent) {
        final View collectionFunctionView = findViewByLayout(parent, R.layout.view_topic_function_handled);
        // Selected only while the shown topic's current status equals STATUS_HANDLED.
        final OnTopicPageChangeListener pageChangeListener = new OnTopicPageChangeListener() {
            @Override
            public void onPageChanged(int position, TopicEntity topicEntity) {
                TopicWrongBean topicWrongBean = topicEntity.getTopicWrongInfo();
                if (topicWrongBean != null) {
                    collectionFunctionView.setSelected(topicWrongBean.getCurrentTopicWrongStatus() == TopicWrongBean.STATUS_HANDLED);
                }
            }
        };
        getOnTopicPageChangeListeners().add(pageChangeListener);
        collectionFunctionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TopicEntity> groupTopicEntities = getCurrentTopicEntity().groupTopicEntities;
                for (TopicEntity topicEntity : groupTopicEntities) {
                    TopicWrongBean wrongInfo = topicEntity.getTopicWrongInfo();
                    if (wrongInfo != null) {
                        // This is a toggle: a handled topic goes back to wrongSetStatus, the
                        // status this list was opened with, and a topic in any other status is
                        // marked handled.
                        if (wrongInfo.getCurrentTopicWrongStatus() == TopicWrongBean.STATUS_HANDLED) {
                            //已经是handled，再次点击时回归到列表中
                            wrongInfo.updateTopicWrongStatus(wrongSetStatus);
                        } else {
                            wrongInfo.markAsHandled(true);
                        }
                        // The host first receives the new status for the topic's sortedIndex, and
                        // then the bean is persisted through the serializer.
                        topicPageHost.changeTopicWrongStatus(topicEntity.sortedIndex, wrongInfo.getCurrentTopicWrongStatus());
                        topicPageHost.getTopicDataSerializer().saveTopicWrongBean(wrongInfo);
                    }
                }
                // This is the same manual refresh as on the delete button, because a click does
                // not fire a page change.
                pageChangeListener.onPageChanged(getCurrentTopicEntity().sortedIndex, getCurrentTopicEntity());
            }
        });
        return new FunctionView(collectionFunctionView);
    }

    @Override
    public String getSerializeId() {
        // For example, item 3 with status 1 gives "3:1", so each item/status pair gets its own id.
        return mainTestItem + ":" + wrongSetStatus;
    }

    @Override
    public boolean enableReStart() {
        // Restart is offered for every list except the handled one.
        return wrongSetStatus != TopicWrongBean.STATUS_HANDLED;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        // REDO_WRONG is returned whatever the status; getDoTopicInfoSerializeType does the same.
        return TopicAnswerSerializeType.REDO_WRONG;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.REDO_WRONG;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        // No answer list is supplied by this performer.
        return null;
    }

    @Override
    public boolean showTopicWrongIndicatorView() {
        return true;
    }

    /**
     * Decides which extra button getBottomFunctionViews adds; create receives the same parent as
     * the other buttons.
     */
    interface BottomViewFactory {
        FunctionView create(ViewGroup parent);
    }

    /**
     * Used for every status except 1 and STATUS_HANDLED; it builds the same button as
     * HandledViewFactory.
     */
    class DefaultViewFactory implements BottomViewFactory {
        @Override
        public FunctionView create(ViewGroup parent) {
            return createHandledFunctionView(parent);
        }
    }

    class HandledViewFactory implements BottomViewFactory {
        @Override
        public FunctionView create(ViewGroup parent) {
            return createHandledFunctionView(parent);
        }
    }

    /**
     * Used only when wrongSetStatus is STATUS_HANDLED.
     */
    class DeleteViewFactory implements BottomViewFactory {
        @Override
        public FunctionView create(ViewGroup parent) {
            return createDeleteFunctionView(parent);
        }
    }
}
