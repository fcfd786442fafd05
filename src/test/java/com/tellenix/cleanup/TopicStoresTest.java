/*
 * Exercises the stores behind DatabaseProvider against the loaded bank, with a fresh bank and the
 * provider singleton fetched before each test. queryTopics takes a comma-separated id list and
 * returns decoded questions. It joins in the user's answer for one mode and zone, plus the
 * favourite flag, the note and wrong-set info written through the other DAOs or raw SQL. Further
 * tests cover id listings per subject and status, answers saved and deleted per mode and zone in
 * all-or-nothing batches, TopicEntity answer marking, and progress records kept per user, product,
 * mode and chapter.
 */
package com.tellenix.cleanup;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.enumerate.TopicSource;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicStoresTest {

    /**
     * Five ids yield six rows because 10006 has two sub-questions. Rows are ordered by type letter
     * before id, so 10006's two rows (type C, positions 2 and 3) come ahead of 10003 (type D,
     * position 4), and 10005 is last at position 5.
     */
    private static final String IDS = "10001,10002,10003,10005,10006";
    private DatabaseProvider provider;

    @Before
    public void setUp() throws Exception {
        loadQuestionBank();
        provider = DatabaseProvider.getInstance(app());
    }

    private List<TopicEntity> query(TopicAnswerSerializeType mode, String zoneId) {
        // The 7 is passed through as the user id; the wrong-set info on a returned topic reports
        // it back via getUserId.
        return provider.getTopicQuery().queryTopics(IDS, mode, 7, zoneId);
    }

    @Test
    public void questionsComeBackDecodedWithTheUsersAnswerNoteFavouriteAndWrongSet() {
        List<TopicEntity> topics = query(TopicAnswerSerializeType.PRACTICE, "101");
        // ordered by type letter, id and sub-question: A A C C D E
        assertEquals(6, topics.size());
        TopicEntity first = topics.get(0);
        assertEquals(10001, first.getQuestionId());
        assertEquals("正常成人安静时的脉搏为每分钟多少次？", first.getTestSubject());
        assertEquals(Arrays.asList("A.60～100次", "B.40～60次", "C.100～120次", "D.120～140次", "E.30～40次"), first.getOptions());
        assertEquals("正常成人安静状态下脉率为60～100次/分。", first.getAnalysis());
        // The second question has four options where the first has five, so the option list length
        // follows the stored question.
        assertEquals(Arrays.asList("A.3分钟", "B.5分钟", "C.10分钟", "D.15分钟"), topics.get(1).getOptions());
        TopicEntity sub = topics.get(3);
        assertEquals(2, sub.getSubQuestionIndex());
        assertEquals(2, sub.getSubQuestionCount());
        assertTrue(sub.getCommonSubject().startsWith("患者，男，65岁"));
        assertEquals(TopicEntity.TOPIC_UI_TYPE_MULTIPLE, topics.get(4).getUiType());
        assertEquals("见解析", topics.get(5).getRightAnswer());
        for (TopicEntity topic : topics) {
            // Before anything is saved, no topic carries an answer, favourite, note or wrong-set
            // entry.
            assertFalse(topic.userHasAnswer() || topic.isMyFavorite() || topic.getMyNote() != null || topic.getTopicWrongInfo() != null);
        }

        // The trailing true stores these answers as already synced; the third test shows this
        // through countUnsynced, which stays 0 after a true save and counts 1 after a false one.
        // The answer for 10006 with "2" lands on the row whose sub-question index is 2.
        provider.getTopicAnswerDao().saveAnswers(Arrays.asList(new AnswerBean("10001", "0", "B", 1),
                new AnswerBean("10006", "2", "A", 1)), TopicAnswerSerializeType.PRACTICE, "101", true);
        provider.getFavoriteDao().saveFavorites(Collections.singletonList("10002"));
        provider.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO MyNote (QuestionId, MyNote) VALUES (10003, '记住血压')");
        provider.getWrongTopicStore().saveWrongQuestions(Collections.singletonList("10001"));

        topics = query(TopicAnswerSerializeType.PRACTICE, "101");
        assertEquals("B", topics.get(0).getUserAnswer());
        // B is stored for 10001 but judged wrong, and saveWrongQuestions adds 10001 to the wrong
        // set with status 0.
        assertFalse(topics.get(0).isAnswerCorrect(false));
        assertEquals(0, topics.get(0).getTopicWrongInfo().getCurrentTopicWrongStatus());
        assertEquals(7, topics.get(0).getTopicWrongInfo().getUserId());
        assertTrue(topics.get(1).isMyFavorite());
        // The first sub-question of 10006 stays unanswered and reads as an empty string, not null.
        assertEquals("", topics.get(2).getUserAnswer());
        assertEquals("A", topics.get(3).getUserAnswer());
        assertTrue(topics.get(3).isAnswerCorrect(false));
        assertEquals("记住血压", topics.get(4).getMyNote());
        // answers belong to their mode and zone
        assertEquals("", query(TopicAnswerSerializeType.PRACTICE, "102").get(0).getUserAnswer());
        assertEquals("", query(TopicAnswerSerializeType.EXAM, "101").get(0).getUserAnswer());
    }

    @Test
    public void storedIdsAreListedPerSubjectChapterAndWrongSetStatus() {
        // Each saveFavorites call replaces the whole stored list. 10002 from the first call is
        // gone after the second, and 10021 appears once. An empty listing returns null, not an
        // empty string.
        provider.getFavoriteDao().saveFavorites(Arrays.asList("10002", "10021"));
        provider.getFavoriteDao().saveFavorites(Arrays.asList("10003", "10021"));
        assertEquals("10003", provider.getFavoriteDao().getFavoriteQuestionIds(TopicSource.BasicKnowledge));
        assertEquals("10021", provider.getFavoriteDao().getFavoriteQuestionIds(TopicSource.ProfessionalKnowledge));
        assertEquals("10003,10021", provider.getFavoriteDao().getFavoriteQuestionIds(TopicSource.All));
        assertNull(provider.getFavoriteDao().getFavoriteQuestionIds(TopicSource.ProfessionalPractice));

        provider.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO MyNote (QuestionId, MyNote) VALUES (10031, '沟通')");
        assertEquals("10031", provider.getNoteDao().getNoteQuestionIds(TopicSource.ProfessionalPractice));
        assertNull(provider.getNoteDao().getNoteQuestionIds(TopicSource.BasicKnowledge));

        WrongTopicStore wrongTopicStore = provider.getWrongTopicStore();
        // saveWrongQuestions also replaces the set. 10001 from the first call is absent
        // afterwards, which is why chapter 101 of subject 1 returns null. Chapter 0 returns 10004,
        // as chapter 102 does.
        wrongTopicStore.saveWrongQuestions(Arrays.asList("10001", "10004"));
        wrongTopicStore.saveWrongQuestions(Arrays.asList("10004", "10006", "10021"));
        assertEquals("10004", wrongTopicStore.getWrongQuestionIds(1, 102));
        assertNull(wrongTopicStore.getWrongQuestionIds(1, 101));
        // 10006 is in subject 3 but not under chapter 200101, so only 10021 is listed for that
        // chapter.
        assertEquals("10021", wrongTopicStore.getWrongQuestionIds(3, 200101));
        assertEquals("10004", wrongTopicStore.getWrongQuestionIds(1, 0));

        // the wrong-question book lists by subject and current status; a handled question moves to list 2
        assertEquals("10006,10021", provider.getTopicWrongDao().getQuestionIds(3, 0));
        // After status_queue becomes '0,2', 10006 leaves list 0 and is found in list 2 when 0 is
        // passed as the subject. Setting Deleted hides it from every listing, so the last lookup
        // returns null.
        provider.getOpenHelper().getWritableDatabase().execSQL("UPDATE TopicWrongSet SET status_queue = '0,2' WHERE QuestionId = 10006");
        assertEquals("10021", provider.getTopicWrongDao().getQuestionIds(3, 0));
        assertEquals("10006", provider.getTopicWrongDao().getQuestionIds(0, 2));
        provider.getOpenHelper().getWritableDatabase().execSQL("UPDATE TopicWrongSet SET Deleted = 1 WHERE QuestionId = 10006");
        assertNull(provider.getTopicWrongDao().getQuestionIds(0, 2));
    }

    @Test
    public void answersAreDeletedPerModeAndZone() {
        TopicAnswerDao answerDao = provider.getTopicAnswerDao();
        List<AnswerBean> answers = Collections.singletonList(new AnswerBean("10001", "0", "A", 1));
        // saveAnswers returns how many answers it stored. The same answer is then stored under
        // another zone and another mode, making three independent rows.
        assertEquals(1, answerDao.saveAnswers(answers, TopicAnswerSerializeType.PRACTICE, "101", true));
        answerDao.saveAnswers(answers, TopicAnswerSerializeType.PRACTICE, "102", true);
        answerDao.saveAnswers(answers, TopicAnswerSerializeType.POWER_UP, "101", true);
        assertEquals(0, answerDao.countUnsynced("101", TopicAnswerSerializeType.PRACTICE));

        // Deleting one zone removes only that row. Passing null for the zone then deletes the one
        // remaining PRACTICE row (zone 102) and leaves the POWER_UP row alone.
        assertEquals(1, answerDao.delete("101", TopicAnswerSerializeType.PRACTICE));
        assertEquals("", query(TopicAnswerSerializeType.PRACTICE, "101").get(0).getUserAnswer());
        assertEquals("A", query(TopicAnswerSerializeType.PRACTICE, "102").get(0).getUserAnswer());
        assertEquals(1, answerDao.delete(null, TopicAnswerSerializeType.PRACTICE));
        assertEquals("A", query(TopicAnswerSerializeType.POWER_UP, "101").get(0).getUserAnswer());

        // an answer given here waits for upload; a batch with a bad id is rolled back and saves none
        answerDao.saveAnswers(answers, TopicAnswerSerializeType.PRACTICE, "101", false);
        assertEquals(1, answerDao.countUnsynced("101", TopicAnswerSerializeType.PRACTICE));
        // The batch fails on the id "x", and 10002 is not kept either, so the return is 0.
        // countUnsynced with a null zone still finds only the one earlier unsynced answer.
        assertEquals(0, answerDao.saveAnswers(Arrays.asList(new AnswerBean("10002", "0", "A", 1), new AnswerBean("x", "0", "A", 1)),
                TopicAnswerSerializeType.PRACTICE, "101", false));
        assertEquals(1, answerDao.countUnsynced(null, TopicAnswerSerializeType.PRACTICE));
    }

    @Test
    public void answerMarkingKeepsLettersSortedAndJudgesOnlyJudgeableTypes() {
        List<TopicEntity> topics = query(TopicAnswerSerializeType.PRACTICE, "101");
        TopicEntity multiple = topics.get(4);
        // Letters are kept sorted and a repeated letter is ignored: D, B, A, C, B becomes ABCD,
        // and any change sets the modify flag.
        for (String option : new String[]{"D", "B", "A", "C", "B"}) {
            multiple.addUserAnswer(option);
        }
        assertEquals("ABCD", multiple.getUserAnswer());
        assertTrue(multiple.isHasModify());
        // The flag passed to isAnswerCorrect does not rescue a judgeable question: ABD is wrong
        // whether true or false is passed.
        assertTrue(multiple.isAnswerCorrect(false));
        multiple.removeUserAnswer("C");
        assertEquals("ABD", multiple.getUserAnswer());
        assertFalse(multiple.isUserAnswerIncludeOption("C"));
        assertFalse(multiple.isAnswerCorrect(true));

        // an analysis question cannot be judged: the caller decides
        TopicEntity analysis = topics.get(5);
        analysis.setUserAnswerAndMarkModify("无菌原则");
        // For an analysis question the result is simply the flag the caller passes.
        assertTrue(analysis.isAnswerCorrect(true));
        assertFalse(analysis.isAnswerCorrect(false));
    }

    @Test
    public void progressIsKeptPerUserProductModeAndChapter() {
        ChapterRecorderStore store = provider.getDoTopicInfoDao();
        DoTopicInfo info = new DoTopicInfo("101");
        info.setPosition(2);
        info.setChapterName("第一节 生命体征");
        info.setElapsedTime(42000);
        List<TopicEntity> topics = query(TopicAnswerSerializeType.PRACTICE, "101");
        topics.get(0).addUserAnswer("A");
        topics.get(1).addUserAnswer("B");
        // calcTopicCountInfo counts the six rows, with two of them answered. One answer is right,
        // leaving four unanswered and a score of 1 / 6 × 100 ≈ 16.67.
        info.calcTopicCountInfo(topics);
        store.save("alice", "101", DoTopicInfoSerializeType.PRACTICE, info);
        store.save("alice", "102", DoTopicInfoSerializeType.PRACTICE, new DoTopicInfo("102"));

        DoTopicInfo found = store.queryDoTopicInfo("alice", DoTopicInfoSerializeType.PRACTICE, "101");
        assertEquals(2, found.getPosition());
        assertEquals(6, found.getTopicCount());
        assertEquals(1, found.getCorrectCount());
        assertEquals(4, found.getNotAnswerCount());
        assertEquals(100f / 6, found.getScore(), 1e-3);
        assertEquals(42000, found.getElapsedTime());
        assertEquals("第一节 生命体征", found.getChapterName());
        assertEquals(DoTopicInfoSerializeType.PRACTICE, found.getTopicMode());
        // With a null chapter, queryDoTopicInfo returns the record saved most recently: first 102,
        // then 101 after it is saved again, then 102 once 101 is deleted. Another user or another
        // mode finds nothing.
        assertEquals("102", store.queryDoTopicInfo("alice", DoTopicInfoSerializeType.PRACTICE, null).getId());
        assertNull(store.queryDoTopicInfo("bob", DoTopicInfoSerializeType.PRACTICE, "101"));
        assertNull(store.queryDoTopicInfo("alice", DoTopicInfoSerializeType.EXAM, "101"));

        info.setPosition(5);
        store.save("alice", "101", DoTopicInfoSerializeType.PRACTICE, info);
        assertEquals(5, store.queryDoTopicInfo("alice", DoTopicInfoSerializeType.PRACTICE, "101").getPosition());
        assertEquals("101", store.queryDoTopicInfo("alice", DoTopicInfoSerializeType.PRACTICE, null).getId());

        store.delete("alice", DoTopicInfoSerializeType.PRACTICE, "101");
        assertNull(store.queryDoTopicInfo("alice", DoTopicInfoSerializeType.PRACTICE, "101"));
        assertEquals("102", store.queryDoTopicInfo("alice", DoTopicInfoSerializeType.PRACTICE, null).getId());

        // Progress is kept per product: after switching product, the provider's store no longer
        // sees alice's records.
        AppProductManager.getInstance(app()).selectProduct(AppProduct.ZHUGUANHUSHI);
        assertNull(DatabaseProvider.getInstance(app()).getDoTopicInfoDao().queryDoTopicInfo("alice", DoTopicInfoSerializeType.PRACTICE, null));
    }
}
