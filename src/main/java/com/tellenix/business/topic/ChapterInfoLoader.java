/*
 * Builds a map from question ID to statistics bean for a list of topics. It collects the distinct
 * chapter IDs, then for each one builds the chapter-info URL with the current product's server
 * port, requests it with network first, and parses the list. Requests run one after another, and a
 * failing chapter is logged and skipped.
 */
package com.tellenix.business.topic;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 题目的统计信息：按题目所属的章节逐个请求，以题目ID为key.
 */
public class ChapterInfoLoader {
    private static final String TAG = "ChapterInfoLoader";

    public static Map<String, ChaperInfoNew.ListBean> queryChapterInfo(Context context, List<TopicEntity> topicEntityList) {
        // An empty list gives an empty, modifiable map; callers always get a map and never null.
        Map<String, ChaperInfoNew.ListBean> map = new ConcurrentHashMap<>();
        if (CollectionUtils.isEmpty(topicEntityList)) {
            return map;
        }
        // A LinkedHashSet keeps one request per chapter in first-seen order: topics from chapters
        // 5, 5, 8 cause two requests.
        Set<Integer> chapterIds = new LinkedHashSet<>();
        for (TopicEntity entity : topicEntityList) {
            chapterIds.add(entity.getChapterId());
        }
        for (int chapterId : chapterIds) {
            try {
                String url = ApiUrlBuilder.getChapterInfoUrl(chapterId, EverStarApplication.getCurrentAppProduct().getProductServerPort());
                // The result comes back as a string, so each request finishes before the next
                // starts.
                String json = NetUtil.getInstance(context).requestString(NetUtil.CacheType.NetFirst, url);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                List<ChaperInfoNew.ListBean> list = ChaperInfoNew.objectFromData(json).getList();
                if (list != null) {
                    for (ChaperInfoNew.ListBean bean : list) {
                        // A question ID found in two chapters keeps the later chapter's bean.
                        // ConcurrentHashMap rejects null keys, so a bean without a question ID
                        // throws; the catch then drops the rest of that chapter.
                        map.put(bean.getQuestionId(), bean);
                    }
                }
            } catch (Exception e) {
                // Catching per chapter keeps the results already gathered, so the map can be
                // partial.
                LogUtil.error(TAG, e);
            }
        }
        return map;
    }
}
