/*
 * Robolectric test of reporting an error in a question. It loads the question bank, opens the
 * practice page for chapter 101, and taps the first question's feedback button. The test then
 * submits the feedback screen that opened, first empty and then with an error type and advice. It
 * checks the single report PracticeEndpoints recorded, and the activities TopicPages opened are
 * closed after each test.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.cell;
import static com.tellenix.func.topic.TopicPages.openTopicPage;
import static com.tellenix.func.topic.TopicPages.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sytatia.escode.R;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.standin.PracticeEndpoints;
import com.tellenix.func.topic.TopicPages;
import com.tellenix.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TopicFeedBackActivityTest {

    @After
    public void tearDown() {
        // Activities opened through TopicPages would otherwise stay alive into the next test.
        TopicPages.closeActivities();
    }

    /**
     * Runs the click's queued main-looper work, so toasts and state changes can be asserted right
     * after.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theQuestionPageReportsAnErrorOnceAndRefusesAnEmptyChoice() throws Exception {
        StandInServer.start();
        loadQuestionBank();
        Activity caller = TopicPages.open(Activity.class);
        // The chapter id 101 passed here is what comes back as charpterId in the report below.
        PracticeModePerformer.startTopicPage(caller, 101, "第一节 生命体征", "第一单元 基础护理");
        cell(openTopicPage().get(), 0).findViewById(R.id.btn_feedback_error).performClick();
        TopicFeedBackActivity feedback = startedActivity(TopicFeedBackActivity.class).get();
        // Reports from earlier tests stay in this list, so the count marks where this test's
        // report lands.
        int received = PracticeEndpoints.feedbacks().size();

        click(feedback, R.id.tv_submit);
        assertEquals("请选择错误类型", ShadowToast.getTextOfLatestToast());
        // An empty submit shows a tip, records nothing and keeps the screen open.
        assertFalse(feedback.isFinishing());

        click(feedback, R.id.checkbox3);
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("答案应为B");
        click(feedback, R.id.tv_submit);
        idleUntil(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
        assertEquals(received + 1, PracticeEndpoints.feedbacks().size());
        Map<String, String> report = PracticeEndpoints.feedbacks().get(received);
        assertEquals("10001", report.get("questionId"));
        assertEquals("101", report.get("charpterId"));
        // The checked error type's label comes first, then the advice, joined by a comma.
        assertEquals("答案有误,答案应为B", report.get("content"));
        assertEquals("HUSHILOW", report.get("productType"));
    }
}
