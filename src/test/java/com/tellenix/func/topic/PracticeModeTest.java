/*
 * Exercises chapter practice on the question page, opened by tapping the first chapter on the
 * question-bank tab's first page. One test answers two of the three questions and leaves through
 * the back-press confirm and report dialogs. It then reopens the chapter, accepts the resume
 * prompt, and lands on the saved position with the saved answers. The other test logs in a user
 * whose answers the server keeps, restarts from the topic card, and checks that the answer is
 * cleared on the page and again on reopening.
 */
package com.tellenix.func.topic;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.awaitLoaded;
import static com.tellenix.func.topic.TopicPages.awaitWrites;
import static com.tellenix.func.topic.TopicPages.cell;
import static com.tellenix.func.topic.TopicPages.chooseOption;
import static com.tellenix.func.topic.TopicPages.clickChild;
import static com.tellenix.func.topic.TopicPages.function;
import static com.tellenix.func.topic.TopicPages.goTo;
import static com.tellenix.func.topic.TopicPages.openTopicBank;
import static com.tellenix.func.topic.TopicPages.openTopicPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.business.topic.dialog.TopicConfirmDialog;
import com.tellenix.global.UserInfoManager;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PracticeModeTest {

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /**
     * JUnit makes a new instance for each test, so this starts null every time. Later visits
     * within a test reuse the same list instead of opening another home page.
     */
    private ExpandableListView chapters;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        loadQuestionBank();
    }

    /** Taps 第一节 生命体征 (chapter 101) in the question-bank tab's chapter list. */
    private ActivityController<Topic3Activity> openChapter() throws Exception {
        if (chapters == null) {
            chapters = openTopicBank(TopicPages.open(HomeActivity.class), 0);
        }
        // Every call taps the row again, and openTopicPage takes the question page that this tap
        // started.
        clickChild(chapters, 0, 0);
        return openTopicPage();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersAreKeptAndTheNextVisitContinuesAtTheSavedPosition() throws Exception {
        ActivityController<Topic3Activity> controller = openChapter();
        Topic3Activity page = controller.get();
        assertEquals("章节练习", page.toolbar.getTitle().toString());
        assertEquals(3, page.getTopicEntityList().size());
        // Bar index 3 holds the progress button; 1/3 is the first of three questions.
        assertEquals("1/3", text(function(page, 3), R.id.btn_topic_progress));

        // a wrong choice reveals the answer with the question's statistics from the server
        chooseOption(page, 1);
        View first = cell(page, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_answer).getVisibility());
        assertEquals("正确答案 A", text(first, R.id.tv_true_answer));
        assertEquals("你的答案 B", text(first, R.id.tv_my_answer));
        assertEquals("易错率 25%", text(first, R.id.tv_wrong_rate));
        // A choice does not advance practice; the page stays on the question just answered.
        assertEquals(0, page.getCurrentPosition());
        goTo(page, 1);
        chooseOption(page, 0);

        // Back press asks to leave. Confirming shows the report, and confirming the report
        // finishes the page.
        page.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the first question was answered wrong with B, the second right with A and the
        // third left, the totals are one right, one wrong and one unanswered.
        assertTrue(text(report.getWindow().getDecorView(), android.R.id.message).contains("共3题，答对1题，答错1题，未答1题"));
        click(report, DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
        // Destroying the page hands its progress to the writer. awaitWrites waits until it is
        // stored, so the next visit reads it.
        controller.pause().stop().destroy();
        awaitWrites();

        page = openChapter().get();
        // Reopening a chapter with saved progress raises the resume prompt as a
        // TopicConfirmDialog.
        TopicConfirmDialog resume = (TopicConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否继续上一次练习?", text(resume.getWindow().getDecorView(), R.id.tv_confirm_message));
        ((ViewGroup) resume.findViewById(R.id.ll_confirm_buttons)).getChildAt(1).performClick();
        assertFalse(resume.isShowing());
        // Position 1 is the question shown when the page was left.
        assertEquals(1, page.getCurrentPosition());
        assertEquals("B", page.getTopicEntityList().get(0).getUserAnswer());
        assertEquals("A", page.getTopicEntityList().get(1).getUserAnswer());
        // Answered questions come back with their answers revealed, while the untouched third
        // stays hidden.
        assertTrue(page.getTopicEntityList().get(1).isShowAnswer());
        assertFalse(page.getTopicEntityList().get(2).isShowAnswer());
    }

    @Test
    public void restartFromTheTopicCardClearsTheAnswersKeptOnTheServer() throws Exception {
        // bob's answer B to the second question is kept on the server and restored when the page
        // opens.
        UserInfoManager.getInstance(app()).login("bob", false);
        ActivityController<Topic3Activity> controller = openChapter();
        Topic3Activity page = controller.get();
        assertEquals("B", page.getTopicEntityList().get(1).getUserAnswer());

        // The progress button opens the topic card, and confirming its dialog restarts.
        function(page, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Restart reloads the questions, so this waits for the load to end again before reading
        // answers.
        awaitLoaded(page);
        assertEquals("", page.getTopicEntityList().get(1).getUserAnswer());
        controller.pause().stop().destroy();

        // A fresh visit also gets an empty answer, so the server copy was cleared and not only
        // this page's.
        assertEquals("", openChapter().get().getTopicEntityList().get(1).getUserAnswer());
    }
}
