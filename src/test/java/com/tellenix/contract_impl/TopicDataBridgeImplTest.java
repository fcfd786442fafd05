/*
 * Checks ITopicDataBridge against the question bank that AppTestSupport loads. getTopicUnit must
 * return chapter and exam units carrying their counts, their share-to-unlock flags and the
 * progress saved per chapter in the ChapterRecorderStore. The test also covers topic counts per
 * chapter and per main test item, and the price JSON from getPriceResult. Progress records are
 * saved under a user and an id before the units are read, so each unit's getDoTopicInfo shows
 * exactly what was stored under that key.
 */
package com.tellenix.contract_impl;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.cleanup.AppDataCleaner;
import com.tellenix.cleanup.ChapterRecorderStore;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicDataBridgeImplTest {

    @Test
    public void unitsCarryCountsSharingAndTheProgressSavedForEachChapter() throws Exception {
        // The bank must be loaded before the bridge reads any units or counts.
        loadQuestionBank();
        ITopicDataBridge bridge = AppComponent.obtain(app()).getTopicDataBridge();
        ChapterRecorderStore store = DatabaseProvider.getInstance(app()).getDoTopicInfoDao();
        // Saved as PRACTICE for alice under chapter 102; it comes back on the second section of
        // the first unit.
        DoTopicInfo practice = new DoTopicInfo("102");
        practice.setPosition(1);
        practice.setHasSubmit(true);
        store.save("alice", "102", DoTopicInfoSerializeType.PRACTICE, practice);
        // An EXAM record for test 100102 with 1 of 2 correct. The assertions below read it back as
        // a score of 50 against the unit's score of 100.
        DoTopicInfo exam = new DoTopicInfo("100102");
        exam.setTopicCount(2);
        exam.setCorrectCount(1);
        store.save("alice", "100102", DoTopicInfoSerializeType.EXAM, exam);

        // Type 0 asks for chapter units and type 1 for the exam units; type 9 yields an empty list
        // rather than null.
        List<TopicUnit> units = bridge.getTopicUnit(app(), "alice", 0, "HUSHILOW");
        assertEquals(2, units.size());
        TopicUnit.TopicChapter chapter = units.get(0).getSections().get(1);
        assertEquals("第二节 医院感染的预防", chapter.getName());
        assertEquals("第一单元 基础护理", chapter.getParentName());
        assertEquals(2, chapter.getTotal());
        assertEquals(1, chapter.getDoTopicInfo().getPosition());
        assertTrue(chapter.getDoTopicInfo().isHasSubmit());
        // A section with no saved record returns null, not an empty DoTopicInfo.
        assertNull(units.get(0).getSections().get(0).getDoTopicInfo());
        // Records are keyed by user, so bob sees nothing for the chapter that alice saved.
        assertNull(bridge.getFreeCurrtChapterDoTopicInfo(app(), "bob", "102"));
        // the second unit is shared to unlock until it has been shared once
        assertFalse(units.get(0).isNeedShare());
        assertTrue(units.get(1).isNeedShare());
        assertEquals(1, units.get(1).getSharetype());
        // After this call, a fresh getTopicUnit no longer flags the second unit. The need-share
        // flag is therefore recomputed on every read rather than kept in the returned units.
        TopicRoleType.addShareCountInSp(app(), 2, 1);
        assertFalse(bridge.getTopicUnit(app(), "alice", 0, "HUSHILOW").get(1).isNeedShare());

        TopicUnit mockExams = bridge.getTopicUnit(app(), "alice", 1, "HUSHILOW").get(0);
        assertEquals("护士资格模拟试卷", mockExams.getName());
        assertEquals(100, mockExams.getScore());
        TopicUnit.Test test = mockExams.getTests().get(1);
        assertEquals(2, test.getTotal());
        assertEquals(50f, test.getDoTopicInfo().getScore(), 0f);
        assertNull(mockExams.getTests().get(0).getDoTopicInfo());
        assertTrue(bridge.getTopicUnit(app(), "alice", 9, "HUSHILOW").isEmpty());

        // Main test item 1 holds 5 tests. Chapter 201 counts 2 topics until question 10007 is
        // saved under it through AppDataCleaner, after which it counts 1.
        assertEquals(5, bridge.getTestNumByMainTestItem(app(), 1));
        assertEquals(2, bridge.getCurrentChapterTopicNum(app(), 201));
        AppDataCleaner.saveQuestionIds(app(), "201", "10007");
        assertEquals(1, bridge.getCurrentChapterTopicNum(app(), 201));
    }

    @Test
    public void priceTextComesFromTheWebHost() throws Exception {
        // The price lookup runs only after StandInServer.start(). The returned string parses as
        // JSON with price and discount fields.
        StandInServer.start();
        ITopicDataBridge bridge = AppComponent.obtain(app()).getTopicDataBridge();
        JSONObject price = new JSONObject(bridge.getPriceResult(app(), "HUSHIHIGH"));
        assertEquals("88.00", price.getString("price"));
        assertEquals("6.9折", price.getString("discount"));
        // An unknown product type yields null instead of a JSON string.
        assertNull(bridge.getPriceResult(app(), "UNKNOWN"));
    }
}
