/*
 * Checks the catalogue parser against the question bank that loadQuestionBank installs, using one
 * parser instance from getInstance throughout. Before the bank is loaded the chapter list and
 * section map are empty; after loading, the same instance returns chapters, units, items and
 * exams, the section map, an async section cache, page locations and the database version.
 * Selecting another product and reloading the bank changes what that instance returns. The second
 * test walks getTrialLimit through guest and two login states, which UserInfoManager holds rather
 * than the parser.
 */
package com.tellenix.business;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.enumerate.PageSet;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlResourceParserTest {

    @Test
    public void catalogueReadsTheProductsChaptersSectionsAndExams() throws Exception {
        XmlResourceParser parser = XmlResourceParser.getInstance(app());
        // The instance is fetched before the bank exists and reused afterwards, so an unloaded
        // bank must give empty results rather than null or an exception.
        assertTrue("nothing before the bank is loaded", parser.loadChapters().isEmpty());
        assertTrue(parser.buildSectionMap().isEmpty());
        loadQuestionBank();

        List<Chapter> chapters = parser.loadChapters();
        assertEquals(4, chapters.size());
        assertEquals("章节练习", chapters.get(0).getName());
        UnitTopicBean unit = chapters.get(0).getSections().get(1);
        assertEquals("第二单元 内科护理", unit.getName());
        assertEquals(2, unit.getRole());
        assertEquals("分享后解锁本单元", unit.getExtsdesc());
        // Item 102 carries its unit's id and name, so a caller can name the unit without walking
        // back up the chapter tree.
        TKItem item = chapters.get(0).getSections().get(0).getItems().get(1);
        assertEquals(102, item.getId());
        assertEquals("第二节 医院感染的预防", item.getName());
        assertEquals(1, item.getParentId());
        assertEquals("第一单元 基础护理", item.getParentName());
        Exam exam = chapters.get(1).getExams().get(0);
        assertEquals("护士资格模拟试卷", exam.getName());
        // Hardness is a floating value, so it is compared within 1e-9 rather than exactly.
        assertEquals(0.6, exam.getHardness(), 1e-9);
        assertEquals(40, exam.getExtvalue());
        assertEquals("模拟试卷 二", exam.getTests().get(1).getName());
        assertEquals(1.0f, parser.readDbVersion(), 0f);

        assertEquals("第一单元 基础护理", parser.buildSectionMap().get("1").getName());
        // find takes an item id as a string and returns that item's name within the unit.
        assertEquals("第一节 呼吸系统疾病", parser.buildSectionMap().get("2").find("201"));
        // loadCacheAsync returns an observable; toBlocking().single() waits for its one emission
        // so the cache can be read in line.
        XmlResourceParser.SectionCache cache = XmlResourceParser.loadCacheAsync(app()).toBlocking().single();
        assertEquals("第一节 生命体征", cache.getItemById("101").getName());

        // locatePage returns the page kind and writes a position into the Point it is given. The
        // same Point is reused, so each call overwrites the last result: 201 gives (1, 0) and
        // 100102 gives (0, 1).
        Point point = new Point();
        assertEquals(PageSet.FREE_TOPIC, parser.locatePage(201, point));
        assertEquals(new Point(1, 0), point);
        assertEquals(PageSet.MOCK_EXAM, parser.locatePage(100102, point));
        assertEquals(new Point(0, 1), point);
        assertEquals(PageSet.HISTORY_TOPIC, parser.locatePage(200101, point));

        // After the product changes, the bank is reloaded and the same parser instance now reports
        // the other product's exam and version 1.1.
        AppProductManager.getInstance(app()).selectProduct(AppProduct.HUSHIHIGH);
        loadQuestionBank();
        assertEquals("护师模拟试卷", parser.loadChapters().get(1).getExams().get(0).getName());
        assertEquals(1.1f, parser.readDbVersion(), 0f);
    }

    @Test
    public void trialLimitTakesEachBranch() throws Exception {
        loadQuestionBank();
        XmlResourceParser parser = XmlResourceParser.getInstance(app());
        // a guest sees a third of any paper
        assertEquals(3, parser.getTrialLimit(100101, 10));
        assertEquals(7, parser.getTrialLimit(101, 20));

        // After a login with false, chapter item 101 is unlimited, paper 100101 stops at 10 of 25,
        // 200101 allows the full 25, 300101 allows 2 of 10, and an unknown id is unlimited.
        UserInfoManager.getInstance(app()).login("alice", false);
        assertEquals(Integer.MAX_VALUE, parser.getTrialLimit(101, 20));
        assertEquals(10, parser.getTrialLimit(100101, 25));
        assertEquals(25, parser.getTrialLimit(200101, 25));
        assertEquals(2, parser.getTrialLimit(300101, 10));
        assertEquals(Integer.MAX_VALUE, parser.getTrialLimit(999999, 10));

        // After a login with true, the paper that was capped at 10 is unlimited, and logging in
        // leaves the loaded catalogue in place.
        UserInfoManager.getInstance(app()).login("alice", true);
        assertEquals(Integer.MAX_VALUE, parser.getTrialLimit(100101, 25));
        assertFalse(parser.loadChapters().isEmpty());
    }
}
