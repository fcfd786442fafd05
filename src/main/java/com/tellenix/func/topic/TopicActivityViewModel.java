/*
 * Holds the answering screen's data across configuration changes. setTopicModePerformer must be
 * called first, because it fixes the mode, the application context and the answer serializer that
 * every later call uses. load runs on a background executor and gathers question ids, answers,
 * topics, statistics and saved progress through the performer and the local database. It then
 * posts to the main thread, where publish updates the LiveData fields and calls back into the
 * performer. The screen afterwards reports position changes and answers, and saveProgress writes
 * the progress back.
 */
package com.tellenix.func.topic;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.serializer.TopicDataSerializer;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.util.AsyncExecutor;
import com.tellenix.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题页面的数据：在子线程中按做题模式加载题目ID、答案、题目、统计信息和做题进度，
 * 在主线程中发布；保存答案与进度.
 */
public class TopicActivityViewModel extends ViewModel {
    private static final String TAG = "TopicActivityViewModel";

    /**
     * Written with setValue, so updates must happen on the main thread; load therefore has to be
     * started there.
     */
    final MutableLiveData<StateFrameLayout.ViewState> viewState = new MutableLiveData<>();
    final MutableLiveData<List<TopicEntity>> topicEntitiesData = new MutableLiveData<>();
    /**
     * 当前页面的题目，页面按此列表的下标翻页
     */
    List<TopicEntity> topicEntities = new ArrayList<>();
    /**
     * Saved progress for the loaded topics; it stays null until the first non-empty load.
     */
    DoTopicInfo doTopicInfo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private TopicModePerformer performer;
    /**
     * Passed to the topic query together with the question ids and the zone.
     */
    private long sessionId;
    private TopicDataSerializer serializer;
    /**
     * 每次加载的序号，只发布最近一次加载的结果
     */
    private int loadSeq;

    void setTopicModePerformer(TopicModePerformer performer) {
        this.performer = performer;
        appContext = performer.getContext().getApplicationContext();
        // One serializer is created per performer, keyed by its answer type and serialize id.
        serializer = new TopicDataSerializer(appContext, performer.getTopicAnswerSerializeType(), performer.getSerializeId());
    }

    void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    TopicDataSerializer getTopicDataSerializer() {
        return serializer;
    }

    void loadTopics() {
        load(false);
    }

    /**
     * 重新开始：清掉服务器与本地的答案和进度后重新加载
     */
    void restartTest() {
        load(true);
    }

    private void load(final boolean restart) {
        // Captured so the background work keeps using the same performer even if another one is
        // set meanwhile.
        final TopicModePerformer modePerformer = performer;
        // Each load takes a new number, and results or errors from an older load are dropped on
        // the main thread; for example, loadTopics followed by restartTest gives seq 1 and 2, and
        // only load 2 publishes.
        final int seq = ++loadSeq;
        viewState.setValue(StateFrameLayout.ViewState.LOADING);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (restart) {
                        // The server-side restart runs first and the local answers and progress
                        // are removed next, so the reload that follows sees none of the old
                        // records.
                        modePerformer.doRestartOnIoThread();
                        clearLocalRecords(modePerformer);
                    }
                    final List<TopicEntity> list = queryTopics(modePerformer);
                    // No progress is loaded for an empty result; publish then shows the empty
                    // state.
                    final DoTopicInfo info = list.isEmpty() ? null : loadDoTopicInfo(modePerformer, list.size());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (seq != loadSeq) {
                                return;
                            }
                            publish(modePerformer, list, info, restart);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including one during the restart, becomes the network error
                    // state.
                    LogUtil.logError(TAG, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (seq == loadSeq) {
                                viewState.setValue(StateFrameLayout.ViewState.NET_ERROR);
                            }
                        }
                    });
                }
            }
        });
    }

    private void clearLocalRecords(TopicModePerformer modePerformer) {
        DatabaseProvider provider = DatabaseProvider.getInstance(appContext);
        // Each kind of record is deleted only when the mode stores it.
        if (modePerformer.getTopicAnswerSerializeType() != TopicAnswerSerializeType.NOT_SAVE) {
            provider.getTopicAnswerDao().delete(modePerformer.getSerializeId(), modePerformer.getTopicAnswerSerializeType());
        }
        if (modePerformer.getDoTopicInfoSerializeType() != DoTopicInfoSerializeType.NOT_SAVE) {
            provider.getDoTopicInfoDao().delete(getUsername(), modePerformer.getDoTopicInfoSerializeType(), modePerformer.getSerializeId());
        }
    }

    private List<TopicEntity> queryTopics(TopicModePerformer modePerformer) throws Exception {
        // The performer is notified before it is asked for question ids; an empty id string ends
        // the query with an empty list.
        modePerformer.onStartLoadData();
        final String questionIds = modePerformer.getQuestionIds();
        if (TextUtils.isEmpty(questionIds)) {
            return new ArrayList<>();
        }
        final DatabaseProvider provider = DatabaseProvider.getInstance(appContext);
        final List<AnswerBean> answers = modePerformer.downloadAnswer();
        // 没有区域的页面(每日一考错题集)把下载的答案存在自己的区域，查询时不连带各试卷区域的答案
        final String zoneId = answers != null && TextUtils.isEmpty(modePerformer.getSerializeId())
                ? modePerformer.getClass().getSimpleName() : modePerformer.getSerializeId();
        // Downloaded answers are stored under the chosen zone before the query, so the query below
        // already returns them. With an empty serialize id and downloaded answers, the zone is the
        // performer's simple class name; otherwise it is the serialize id.
        if (answers != null) {
            provider.getTopicAnswerDao().saveAnswers(answers, modePerformer.getTopicAnswerSerializeType(), zoneId, true);
        }
        final List<TopicEntity> list = new ArrayList<>();
        for (TopicEntity entity : provider.getTopicQuery().queryTopics(questionIds, modePerformer.getTopicAnswerSerializeType(), sessionId, zoneId)) {
            // Null entries from the query are skipped.
            if (entity != null) {
                list.add(entity);
            }
        }
        if (list.isEmpty()) {
            return list;
        }
        // Statistics are looked up by the question id as a string; a null map leaves every entity
        // without statistics.
        final Map<String, ChaperInfoNew.ListBean> chapterInfo = modePerformer.queryChapterInfo(list);
        // Entities that share a question id form a group, and each member gets the whole group,
        // itself included; for ids 5, 5 and 7, the two 5s each get both 5s and the 7 gets only
        // itself.
        final Map<Integer, List<TopicEntity>> groups = new HashMap<>();
        for (TopicEntity entity : list) {
            if (chapterInfo != null) {
                entity.topicStatInfo = chapterInfo.get(String.valueOf(entity.getQuestionId()));
            }
            List<TopicEntity> group = groups.get(entity.getQuestionId());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(entity.getQuestionId(), group);
            }
            group.add(entity);
            // Cleared before the second loop adds to it, so each list holds exactly its current
            // group.
            entity.groupTopicEntities.clear();
        }
        for (TopicEntity entity : list) {
            entity.groupTopicEntities.addAll(groups.get(entity.getQuestionId()));
        }
        final Comparator<TopicEntity> comparator = modePerformer.getTopicEntityComparator();
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        // Indexes are assigned after sorting, so sortedIndex matches the position in the published
        // list.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).sortedIndex = i;
        }
        return list;
    }

    private DoTopicInfo loadDoTopicInfo(TopicModePerformer modePerformer, int count) {
        DoTopicInfo info = null;
        if (modePerformer.getDoTopicInfoSerializeType() != DoTopicInfoSerializeType.NOT_SAVE) {
            info = DatabaseProvider.getInstance(appContext).getDoTopicInfoDao()
                    .queryDoTopicInfo(getUsername(), modePerformer.getDoTopicInfoSerializeType(), modePerformer.getSerializeId());
        }
        if (info == null) {
            info = new DoTopicInfo(modePerformer.getSerializeId());
        }
        // The mode is set on both stored and newly created progress.
        info.setTopicMode(modePerformer.getDoTopicInfoSerializeType());
        // A saved position past the end is reset to 0; for example, position 30 with 20 topics
        // becomes 0.
        if (info.getPosition() >= count) {
            info.setPosition(0);
        }
        return info;
    }

    private void publish(TopicModePerformer modePerformer, List<TopicEntity> list, DoTopicInfo info, boolean restart) {
        // An empty result only replaces the list and shows the empty state; doTopicInfo keeps its
        // previous value and the performer is not called.
        if (list.isEmpty()) {
            topicEntities = list;
            viewState.setValue(StateFrameLayout.ViewState.EMPTY);
            return;
        }
        topicEntities = list;
        doTopicInfo = info;
        viewState.setValue(StateFrameLayout.ViewState.CONTENT);
        // 页面先按题目建好顶部、翻页与底部视图，做题模式随后才能使用它们
        topicEntitiesData.setValue(list);
        modePerformer.onFinishLoadData();
        // onAfterRestart runs only for restartTest, and only after onFinishLoadData.
        if (restart) {
            modePerformer.onAfterRestart();
        }
    }

    void setCurrentPosition(int position) {
        // Ignored until a load has produced progress.
        if (doTopicInfo != null) {
            doTopicInfo.setPosition(position);
        }
    }

    void saveTopicAnswer(TopicEntity entity) {
        // Delegates to the serializer created in setTopicModePerformer.
        serializer.saveTopicEntity(entity);
    }

    /**
     * 保存当前的做题进度(位置、对错与未答数、用时)
     */
    void saveProgress() {
        if (doTopicInfo == null || performer.getDoTopicInfoSerializeType() == DoTopicInfoSerializeType.NOT_SAVE) {
            return;
        }
        // The counts are recomputed from the current topics just before saving.
        doTopicInfo.calcTopicCountInfo(topicEntities);
        DatabaseProvider.getInstance(appContext).getDoTopicInfoDao()
                .save(getUsername(), performer.getSerializeId(), performer.getDoTopicInfoSerializeType(), doTopicInfo);
    }

    private String getUsername() {
        // Read on every call, so it reflects whichever user is signed in at that moment.
        return AppComponent.obtain(appContext).getAppInfoBridge().getUserInfo().getUsername();
    }

    /**
     * 页面关闭：答案写完后通知题库列表刷新
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // The broadcast is queued behind the serializer's pending work and then sent on the main
        // thread.
        TopicDataSerializer.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(Topic3Activity.NOTIFY_ACTION));
                    }
                });
            }
        });
    }
}
