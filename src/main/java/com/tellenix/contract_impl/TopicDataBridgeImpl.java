/*
 * Turns the app's parsed question XML and stored answer history into the contract's TopicUnit
 * entities, and forwards page launches and price lookups. getTopicUnit loads the chapters and
 * picks one by chapterId. Chapter 0 is walked through its sections and items, and any other
 * chapter through its exams and tests. Each leaf gets its question count from AppDataCleaner and
 * its latest attempt from the DoTopicInfo DAO: PRACTICE records for items, EXAM records for tests.
 * Unit share flags combine the XML role with the share count kept by LoginDataLoader.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.business.XmlResourceParser;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.Test;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.cleanup.AppDataCleaner;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.global.LoginDataLoader;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/bridge/topicdata_bridge", name = "题库数据")
public class TopicDataBridgeImpl implements ITopicDataBridge {
    private static final String TAG = "TopicDataBridgeImpl";

    @Override
    public void init(Context context) {
    }

    @Override
    public long getTestNumByMainTestItem(Context context, int mainTestItemId) {
        return AppDataCleaner.getTestNumByMainTestItem(context, mainTestItemId);
    }

    @Override
    public int getCurrentChapterTopicNum(Context context, int chapterId) {
        return AppDataCleaner.getChapterTopicNum(context, chapterId);
    }

    @Override
    public List<TopicUnit> getTopicUnit(Context context, String userId, int chapterId, String productType) {
        List<TopicUnit> topicUnits = new ArrayList<>();

        try {
            // chapterId goes straight into get(...) on the loaded chapters. A lookup that fails or
            // yields null throws inside this try.
            Chapter chapter = XmlResourceParser.getInstance(context.getApplicationContext())
                    .loadChapters()
                    .get(chapterId);
            // Chapter 0 is built from sections of items, and every other chapter from exams of
            // tests; each branch fills a different set of fields.
            if (chapterId == 0) {

                List<UnitTopicBean> sections = chapter.getSections();

                for (UnitTopicBean unitTopicBean : sections) {
                    TopicUnit topicUnit = new TopicUnit();

                    List<TopicUnit.TopicChapter> topicChapters = new ArrayList<>();

                    List<TKItem> items = unitTopicBean.getItems();

                    for (TKItem item : items) {
                        TopicUnit.TopicChapter topicChapter = new TopicUnit.TopicChapter();
                        topicChapter.setId(item.getId());

                        // Each item's total is its own question count, looked up by item id, so
                        // one count lookup and one history query run per item.
                        topicChapter.setTotal(getCurrentChapterTopicNum(context, item.getId()));
                        topicChapter.setName(item.getName());
                        topicChapter.setParentId(item.getParentId());
                        topicChapter.setParentName(item.getParentName());

                        // History is keyed by the item id as text; for example, item 37 is queried
                        // as "37" under the PRACTICE type.
                        topicChapter.setDoTopicInfo(getFreeCurrtChapterDoTopicInfo(context, userId, String.valueOf(topicChapter.getId())));
                        topicChapters.add(topicChapter);
                    }


                    topicUnit.setName(unitTopicBean.getName());
                    topicUnit.setExtName(unitTopicBean.getExtname());
                    topicUnit.setId(unitTopicBean.getId());
                    topicUnit.setExtsurl(unitTopicBean.getExtsurl());
                    topicUnit.setExtsdesc(unitTopicBean.getExtsdesc());
                    topicUnit.setSections(topicChapters);
                    // The share count is looked up under the unit id, not the item ids, so the
                    // flag is set per unit.
                    topicUnit.setNeedShare(needShare(context, unitTopicBean.getRole(), userId, productType, String.valueOf(unitTopicBean.getId())));
                    // Share type is 1 only for the three product types listed in setShareType. The
                    // account name is set only in that case and stays null for type 0. Exam units
                    // get neither field.
                    topicUnit.setSharetype(setShareType(productType));
                    topicUnit.setGongzhonghao(topicUnit.getSharetype() == 0 ? null : "示例公众号");
                    topicUnits.add(topicUnit);
                }
            } else {
                List<Exam> exams = chapter.getExams();

                for (Exam exam : exams) {
                    TopicUnit topicUnit = new TopicUnit();
                    topicUnit.setName(exam.getName());
                    topicUnit.setFeature(exam.getFeature());
                    topicUnit.setHardness(exam.getHardness());
                    topicUnit.setScore(exam.getScore());
                    List<TopicUnit.Test> ttTests = new ArrayList<>();
                    List<Test> tests = exam.getTests();
                    for (Test test : tests) {
                        TopicUnit.Test ttTest = new TopicUnit.Test();
                        // Follows the same counting and history pattern as items, but keyed by
                        // test id and read from EXAM records.
                        ttTest.setTotal(getCurrentChapterTopicNum(context, test.getId()));
                        ttTest.setId(test.getId());
                        //获取当前卷子历史做题信息
                        ttTest.setDoTopicInfo(getVipCurrtChapterDoTopicInfo(context, userId, String.valueOf(test.getId())));
                        ttTest.setName(test.getName());
                        ttTests.add(ttTest);
                    }
                    topicUnit.setId(exam.getId());
                    topicUnit.setNeedShare(needShare(context, exam.getRole(), userId, productType, String.valueOf(exam.getId())));
                    topicUnit.setTests(ttTests);
                    topicUnit.setExtName(exam.getExtname());
                    topicUnit.setExtsurl(exam.getExtsurl());
                    topicUnit.setExtsdesc(exam.getExtsdesc());
                    topicUnits.add(topicUnit);
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole build, and the units added before it are returned. A
            // failure therefore shows only as a shorter list plus this log line.
            LogUtil.logMessage(TAG, "解析题目信息出错->" + e.getMessage());
        }

        return topicUnits;
    }

    @Override
    public void startFreeTopicPage(Context context, int chapterId, String chapterName, String chapterType) {
        PracticeModePerformer.startTopicPage(context, chapterId, chapterName, chapterType);
    }

    @Override
    public void startVipTopicPage(Context context, int chapterId, String chapterName, String chapterType) {
        ExamModePerformer.startTopicPage(context, chapterId, chapterName, chapterType);
    }

    /**
     * Returns null when no PRACTICE record exists for this user and chapter id. Otherwise it
     * copies score, elapsed time, end time, extra data, submit flag and position into a new
     * TopicRecord.
     */
    @Override
    public TopicRecord getFreeCurrtChapterDoTopicInfo(Context context, String userID, @Nullable String chapterID) {
        DoTopicInfo info = DatabaseProvider.getInstance(context).getDoTopicInfoDao()
                .queryDoTopicInfo(userID, DoTopicInfoSerializeType.PRACTICE, chapterID);
        if (info != null) {
            TopicRecord topicRecord = new TopicRecord();
            topicRecord.setScore(info.getScore());
            topicRecord.setElapsedTime(info.getElapsedTime());
            topicRecord.setEndTime(info.getEndTime());
            topicRecord.setExtraData(info.getExtraData());
            topicRecord.setHasSubmit(info.isHasSubmit());
            topicRecord.setPosition(info.getPosition());
            return topicRecord;
        } else {
            return null;
        }
    }

    /**
     * Makes the same field-by-field copy as the practice lookup, but reads EXAM-type records.
     */
    @Override
    public TopicRecord getVipCurrtChapterDoTopicInfo(Context context, String userID, @Nullable String chapterID) {
        DoTopicInfo info = DatabaseProvider.getInstance(context).getDoTopicInfoDao()
                .queryDoTopicInfo(userID, DoTopicInfoSerializeType.EXAM, chapterID);
        if (info != null) {
            TopicRecord topicRecord = new TopicRecord();
            topicRecord.setScore(info.getScore());
            topicRecord.setElapsedTime(info.getElapsedTime());
            topicRecord.setEndTime(info.getEndTime());
            topicRecord.setExtraData(info.getExtraData());
            topicRecord.setHasSubmit(info.isHasSubmit());
            topicRecord.setPosition(info.getPosition());
            return topicRecord;
        } else {
            return null;
        }
    }


    /**
     * Builds the price URL for the product type and requests it with the NetFirst cache policy,
     * returning the body string on the caller's thread.
     */
    @Override
    public String getPriceResult(Context context, String productType) {
        String mUrl = getTopicPriceUrl(productType);
        return NetUtil.getInstance(context).requestString(NetUtil.CacheType.NetFirst, mUrl);
    }


    /**
     * True only for role 2 with a stored share count below 1. Role 2 with count 0 gives true, role
     * 2 with count 1 gives false, and role 1 gives false whatever the count.
     */
    private boolean needShare(Context context, int mRole, String userID, String productType, String ItemId) {
        int scount = LoginDataLoader.getInstance(context).getShareCount(userID, productType, ItemId);
        boolean unShare = (scount < 1) ? true : false;
        return mRole == 2 && unShare;
    }

    /**
     * A null productType throws here; inside getTopicUnit that lands in the catch and ends the
     * build.
     */
    private int setShareType(String productType) {
        if (productType.equals("HUSHILOW") || productType.equals("HUSHIHIGH") || productType.equals("ZHUGUANHUSHI")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * productType is appended as given, without encoding, to a fixed plain-HTTP address.
     */
    public static String getTopicPriceUrl(String productType) {
        return "http://www.edu-vendor.example/xtk/price.do?productType=" + productType;
    }

}
