/*
 * Exercises the answer board: rows that AnswerBoardAdapter builds from the FEEDS JSON, the detail
 * page opened by tapping a row, and AnswerBoardDetailActivity started by id alone. The question
 * bank is loaded because each row shows a chapter path resolved from its charpterid and
 * charpteridTwo values. StandInServer is started for the by-id cases, where the detail has to
 * fetch its question. Rows are read from a RecyclerView that is laid out as the content of a
 * WelcomeActivity host.
 */
package com.tellenix.func.answerboard;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytatia.escode.R;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.func.topic.TopicPages;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.WelcomeActivity;
import com.tellenix.ui.adapter.AnswerBoardAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnswerBoardTest {

    /**
     * Three feeds cover the row cases. Feed 7 is essence, has two exchanges and has known chapter
     * ids. Feed 8 has no exchanges and a second chapter id that resolves to nothing. Feed 9 has an
     * unknown chapter and no exchanges field at all.
     */
    private static final String FEEDS = "[{\"id\":\"7\",\"txtContent\":\"脉搏短绌怎么测?\",\"essence\":1,\"insertTime\":0,\"charpterid\":1,"
            + "\"charpteridTwo\":\"101\",\"clickNum\":12,\"exchanges\":[{\"txtContent\":\"两人同时测心率与脉率.\"},{\"txtContent\":\"测一分钟.\"}]},"
            + "{\"id\":\"8\",\"txtContent\":\"无菌区怎么划分?\",\"essence\":0,\"insertTime\":0,\"charpterid\":2,\"charpteridTwo\":\"999\",\"clickNum\":0,\"exchanges\":[]},"
            + "{\"id\":\"9\",\"txtContent\":\"?\",\"essence\":0,\"insertTime\":0,\"charpterid\":42,\"charpteridTwo\":\"1\",\"clickNum\":0}]";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        loadQuestionBank();
    }

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Joins the TextViews under ll_answers as [a][b], so one string checks both the order and the
     * count of answers.
     */
    private static String answers(AnswerBoardDetailActivity detail) {
        LinearLayout list = detail.findViewById(R.id.ll_answers);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append('[').append(((TextView) list.getChildAt(i)).getText()).append(']');
        }
        return texts.toString();
    }

    /**
     * A negative mode uses the two-argument adapter constructor; any other value is passed on as
     * the adapter's mode. The host is laid out before returning, so rows exist as children when
     * the tests read them.
     */
    private RecyclerView board(int mode) {
        WelcomeActivity host = TopicPages.open(WelcomeActivity.class);
        ArrayList<AnswerFeedBean> feeds = new Gson().fromJson(FEEDS, new TypeToken<ArrayList<AnswerFeedBean>>() {
        }.getType());
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(mode < 0 ? new AnswerBoardAdapter(feeds, host) : new AnswerBoardAdapter(feeds, host, mode));
        host.setContentView(list);
        TopicPages.layout(host);
        return list;
    }

    @Test
    public void rowsShowTheQuestionItsFirstAnswerAndChapterPathAndOpenTheDetail() {
        RecyclerView list = board(-1);
        View first = list.getChildAt(0);
        // tv_number prefixes the feed id, and tv_desc shows only the first exchange.
        assertEquals("问题7", text(first, R.id.tv_number));
        assertEquals("两人同时测心率与脉率.", text(first, R.id.tv_desc));
        assertTrue(text(first, R.id.tv_info).endsWith("章节\t 第一单元 基础护理>第一节 生命体征"));
        assertEquals("阅读12", text(first, R.id.read_count));
        // Essence 1 shows the iv_jing badge. In the default mode close_tab is INVISIBLE rather
        // than GONE, so it still takes up space.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_jing).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.close_tab).getVisibility());
        View second = list.getChildAt(1);
        // With no exchanges, the row falls back to a fixed waiting message.
        assertEquals("老师会尽快回答的.", text(second, R.id.tv_desc));
        // An unresolved section becomes ? after the unit name. An unknown unit turns both parts
        // into ?, giving ?>?.
        assertTrue(text(second, R.id.tv_info).endsWith(">?"));
        assertTrue(text(second, R.id.tv_info).contains("第二单元 内科护理"));
        assertTrue(text(list.getChildAt(2), R.id.tv_info).endsWith("?>?"));

        // Clicking a row starts the detail for that feed, which shows its title and lists every
        // exchange in order.
        first.performClick();
        AnswerBoardDetailActivity detail = TopicPages.startedActivity(AnswerBoardDetailActivity.class).get();
        assertEquals("脉搏短绌怎么测?", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("[两人同时测心率与脉率.][测一分钟.]", answers(detail));
    }

    @Test
    public void closeModesShowTheCloseTabInsteadOfTheReadCount() {
        // Mode 1 swaps the two views: close_tab becomes visible and read_count is hidden.
        View row = board(1).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.close_tab).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.read_count).getVisibility());
    }

    @Test
    public void aLinkedQuestionIsLoadedByIdAndAnUnknownOneClosesThePage() throws Exception {
        // Started by id alone, the detail has to load the question, so the test idles until
        // answers appear. Question 502 has no exchanges, so the detail shows the same waiting
        // message as the rows.
        AnswerBoardDetailActivity.start(app(), "502");
        AnswerBoardDetailActivity detail = TopicPages.startedActivity(AnswerBoardDetailActivity.class).get();
        idleUntil(() -> answers(detail).length() > 0);
        assertEquals("体温单上的脉搏用什么颜色记录?", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("[老师会尽快回答的.]", answers(detail));

        // When no question is found for id 404, the page finishes itself rather than staying open
        // empty.
        AnswerBoardDetailActivity.start(app(), "404");
        AnswerBoardDetailActivity missing = TopicPages.startedActivity(AnswerBoardDetailActivity.class).get();
        idleUntil(missing::isFinishing);
    }
}
