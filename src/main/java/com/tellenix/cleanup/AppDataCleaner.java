/*
 * Counts questions in the local topic database and caches the question IDs from the server per
 * chapter. The cache is a private SharedPreferences file whose keys carry the current product
 * type, so products don't share entries. Counts use distinct QuestionId in DataBaseTest, and
 * clearAll wipes the cache, the user tables, other products' databases and the sync snapshots on
 * logout.
 */
package com.tellenix.cleanup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.Test;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.business.XmlResourceParser;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.PageSet;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.SyncDataTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库的题目数量统计，以及从服务器取得的章节题目ID的缓存.
 */
public class AppDataCleaner {

    private static final String QUESTION_IDS = "question_ids";
    /**
     * The user tables emptied by clearAll; the question table is not listed and stays.
     */
    private static final String[] USER_TABLES = {"MyFavorite", "MyNote", "TopicWrongSet", "TopicAnswer"};

    /**
     * 缓存章节的题目ID(以逗号分隔)
     */
    public static void saveQuestionIds(Context context, String chapterId, String questionIds) {
        // apply writes in the background, but readers in this process see the new value at once.
        getQuestionIdsCache(context).edit().putString(questionIdsKey(context, chapterId), questionIds).apply();
    }

    /**
     * 退出登录时清掉缓存的题目ID、用户的题目数据(收藏、笔记、错题、答案)与同步快照；
     * 当前产品之外的数据库只存用户数据，整个删除
     */
    public static void clearAll() {
        Context context = AppComponent.getInstance().getContext();
        getQuestionIdsCache(context).edit().clear().apply();
        new TopicDbTemplate().writeDb(new SQLiteTemplate.WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                // All four deletes run in one writeDb call; a null where clause deletes every row.
                for (String table : USER_TABLES) {
                    db.delete(table, null, null);
                }
                return 0;
            }
        });
        String productType = AppProductManager.getInstance(context).getProductType();
        for (AppProduct product : AppProduct.values()) {
            if (!product.getProductType().equals(productType)) {
                // Files are named "topic_" + product type + ".db"; the current product's file is
                // kept.
                context.deleteDatabase("topic_" + product.getProductType() + ".db");
            }
        }
        SyncDataTask.clearSnapshots(context);
    }

    /**
     * 科目下的题目数
     */
    public static long getTestNumByMainTestItem(Context context, int mainTestItem) {
        // The context argument is not used here.
        return countTopics("MainTestItem = ?", new String[]{String.valueOf(mainTestItem)});
    }

    /**
     * 章节的题目数：已从服务器取得该章节的题目ID时按其计数，否则按题库计数
     */
    public static int getChapterTopicNum(Context context, int chapterId) {
        String questionIds = getQuestionIdsCache(context).getString(questionIdsKey(context, String.valueOf(chapterId)), "");
        if (!questionIds.isEmpty()) {
            // The cached list wins: "4,9,15" counts 3 whatever the database holds.
            return questionIds.split(",").length;
        }
        // With no cached IDs, the count comes from the database.
        return getTestTopicCount(context, chapterId);
    }

    /**
     * 一套试卷(或一节)在题库中的题目数
     */
    public static int getTestTopicCount(Context context, int testId) {
        return (int) countTopics("ChartperId = ?", new String[]{String.valueOf(testId)});
    }

    /**
     * 章节文件中一页(见{@link PageSet})下全部节或试卷的题目数
     */
    public static int getPageSetTopicCount(Context context, int pageSetValue) {
        // pageSetValue is 1-based; out of range gives 0.
        List<Chapter> chapters = XmlResourceParser.getInstance(context).loadChapters();
        if (pageSetValue < 1 || pageSetValue > chapters.size()) {
            return 0;
        }
        Chapter chapter = chapters.get(pageSetValue - 1);
        List<String> ids = new ArrayList<>();
        // IDs of section items and of exam tests are both matched against the ChartperId column.
        for (UnitTopicBean section : chapter.getSections()) {
            for (TKItem item : section.getItems()) {
                ids.add(String.valueOf(item.getId()));
            }
        }
        for (Exam exam : chapter.getExams()) {
            for (Test test : exam.getTests()) {
                ids.add(String.valueOf(test.getId()));
            }
        }
        // Returns early, since an empty IN () would be invalid SQL.
        if (ids.isEmpty()) {
            return 0;
        }
        // One placeholder per ID: three IDs give "?,?,?", so values are bound and not joined into
        // the SQL.
        StringBuilder placeholders = new StringBuilder("?");
        for (int i = 1; i < ids.size(); i++) {
            placeholders.append(",?");
        }
        return (int) countTopics("ChartperId IN (" + placeholders + ")", ids.toArray(new String[ids.size()]));
    }

    private static long countTopics(String selection, String[] args) {
        Long count = new TopicDbTemplate().queryForObject(new SQLiteTemplate.RowMapper<Long>() {
            @Override
            public Long mapRow(Cursor cursor, int rowNum) {
                // The single column is count(DISTINCT QuestionId), so sub-questions of one
                // question count once.
                return cursor.getLong(0);
            }
        }, "DataBaseTest", new String[]{"count(DISTINCT QuestionId)"}, selection, args, null, null, null, null);
        // A missing row counts as 0.
        return count == null ? 0 : count;
    }

    private static SharedPreferences getQuestionIdsCache(Context context) {
        return context.getApplicationContext().getSharedPreferences(QUESTION_IDS, Context.MODE_PRIVATE);
    }

    private static String questionIdsKey(Context context, String chapterId) {
        // The key is product type, a colon, then the chapter ID, so each product keeps its own
        // entry for the same chapter.
        return AppProductManager.getInstance(context).getProductType() + ":" + chapterId;
    }
}
