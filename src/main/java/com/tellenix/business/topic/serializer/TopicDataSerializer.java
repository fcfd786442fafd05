/*
 * Persists changes made on the question page: answers (by answer type and zone), favorites, notes,
 * wrong-set membership and wrong-topic status. Callers' threads only copy the values; the database
 * work is posted to one shared single-thread executor, so all writes from all instances run in
 * submission order. A failure inside saveTopicEntity's task is logged and lost.
 */
package com.tellenix.business.topic.serializer;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.cleanup.TopicFavoriteStore;
import com.tellenix.cleanup.WrongTopicStore;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.enumerate.TopicSource;
import com.tellenix.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 保存做题页面上的改动：答案(按做题模式和区域)、收藏、笔记、错题集与错题的状态。
 * 写操作按顺序在一个子线程中执行.
 */
public class TopicDataSerializer {
    private static final String TAG = "TopicDataSerializer";
    /**
     * Static and single-threaded, so writes from different pages never interleave.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final Context appContext;
    private final TopicAnswerSerializeType answerType;
    private final String zoneId;

    public TopicDataSerializer(Context context, TopicAnswerSerializeType answerType, String zoneId) {
        // The application context is kept so queued writes don't hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.answerType = answerType;
        this.zoneId = zoneId;
    }

    /**
     * 在此前提交的写操作完成后执行
     */
    public static void post(Runnable runnable) {
        WRITER.execute(runnable);
    }

    /**
     * 保存题目的答案(有改动且此模式保存答案时)、收藏和笔记；答错的题目进入错题本
     */
    public void saveTopicEntity(TopicEntity entity) {
        // Values are copied now, so later changes to the entity don't alter the queued write.
        final int questionId = entity.getQuestionId();
        final boolean favorite = entity.isMyFavorite();
        final String note = entity.getMyNote();
        final int mainTestItem = entity.getMainTestItem();
        final List<AnswerBean> answers = new ArrayList<>();
        // Answers are saved only when changed and the answer type is not NOT_SAVE.
        if (entity.isHasModify() && answerType != TopicAnswerSerializeType.NOT_SAVE) {
            answers.add(new AnswerBean(String.valueOf(questionId), String.valueOf(entity.getSubQuestionId()),
                    entity.getUserAnswer(), answerType.getId()));
            // Cleared at once on the caller's thread, so a second save before the write runs
            // doesn't add the answer again.
            entity.setHasModify(false);
        }
        // Counts as wrong only when an answer was saved this time, the user answered, and the
        // answer is not correct; favorites and notes are still saved when this is false.
        final boolean wrong = !answers.isEmpty() && entity.userHasAnswer() && !entity.isAnswerCorrect(true);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseProvider provider = DatabaseProvider.getInstance(appContext);
                    // Called even with an empty list, when only favorite or note changed.
                    provider.getTopicAnswerDao().saveAnswers(answers, answerType, zoneId, false);
                    if (wrong) {
                        saveWrong(provider, answers, String.valueOf(questionId), mainTestItem);
                    }
                    saveFavorite(provider.getFavoriteDao(), String.valueOf(questionId), favorite);
                    provider.getNoteDao().saveNote(questionId, note);
                } catch (Exception e) {
                    LogUtil.logError(TAG, e);
                }
            }
        });
    }

    /**
     * Keeps the favorite ID list, stored comma-separated for all sources, in line with one
     * question's flag. It saves only when membership changes.
     */
    private static void saveFavorite(TopicFavoriteStore store, String questionId, boolean favorite) {
        String ids = store.getFavoriteQuestionIds(TopicSource.All);
        List<String> favorites = new ArrayList<>(TextUtils.isEmpty(ids) ? Collections.<String>emptyList() : Arrays.asList(ids.split(",")));
        // Nothing to do when membership already matches: favorite true with the ID present, or
        // false with it absent.
        if (favorites.contains(questionId) == favorite) {
            return;
        }
        if (favorite) {
            favorites.add(questionId);
        } else {
            // Removes the first match: with "3,5" and question 5 unfavorited, ["3"] is saved.
            favorites.remove(questionId);
        }
        store.saveFavorites(favorites);
    }

    /**
     * 答错的题目加入错题集(整个集合一起保存)，答案记在错题本未掌握列表(全部科目与本科目)中
     */
    private static void saveWrong(DatabaseProvider provider, List<AnswerBean> answers, String questionId, int mainTestItem) {
        // Adds the question to the whole wrong set, then records the answer as an unmastered redo
        // entry for all sources and for the question's subject.
        WrongTopicStore store = provider.getWrongTopicStore();
        String ids = store.getWrongQuestionIds(TopicSource.All.getId(), 0);
        // A LinkedHashSet drops duplicate IDs and keeps the stored order.
        Set<String> wrongs = new LinkedHashSet<>(TextUtils.isEmpty(ids) ? Collections.<String>emptyList() : Arrays.asList(ids.split(",")));
        // add returns false for a question already in the set, so the set is saved only when it
        // grows.
        if (wrongs.add(questionId)) {
            store.saveWrongQuestions(new ArrayList<>(wrongs));
        }
        for (int source : new int[]{TopicSource.All.getId(), mainTestItem}) {
            // Each zone key is the source ID plus ":0"; subject 3 gives "3:0". The final true is
            // passed to saveAnswers for these redo entries.
            provider.getTopicAnswerDao().saveAnswers(answers, TopicAnswerSerializeType.REDO_WRONG, source + ":0", true);
        }
    }

    /**
     * 删除或恢复错题本中的题目
     */
    public void setTopicDeleted(final int questionId, final boolean deleted) {
        // Queued behind earlier writes, so it runs after any pending answer saves.
        post(new Runnable() {
            @Override
            public void run() {
                DatabaseProvider.getInstance(appContext).getTopicWrongDao().setDeleted(questionId, deleted);
            }
        });
    }

    /**
     * 保存错题的状态(如已掌握)
     */
    public void saveTopicWrongBean(TopicWrongBean topicWrongBean) {
        // Copied now, so later changes to the bean don't change what is written.
        final int questionId = topicWrongBean.getQuestionId();
        final String statusQueue = topicWrongBean.getStatusQueue();
        post(new Runnable() {
            @Override
            public void run() {
                DatabaseProvider.getInstance(appContext).getTopicWrongDao().saveStatusQueue(questionId, statusQueue);
            }
        });
    }
}
