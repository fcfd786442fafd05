/*
 * Walks a guest through the exam flow. The guest opens the question-bank tab's second page, taps
 * its first paper and sits it on the question page. The test then checks the refusal for an empty
 * submission, the submit offer after the last answer, the score dialog, the attempt stored under
 * the EXAM type, and the paper list showing the score once the page is destroyed. Each dialog is
 * read with ShadowDialog.getLatestDialog, so every check has to follow the step that raised its
 * dialog.
 */
package com.tellenix.func.topic;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.chooseOption;
import static com.tellenix.func.topic.TopicPages.clickChild;
import static com.tellenix.func.topic.TopicPages.function;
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExamModeTest {

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /**
     * Clicks a dialog button and drains the main looper, so the button's handler and anything it
     * posts have run before the next check reads the newest dialog.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGuestSitsTheTrialPartOfAPaperSubmitsAndTheScoreIsStoredAndListed() throws Exception {
        // The server and question bank come before the home page, because openTopicBank waits for
        // the list they fill.
        StandInServer.start();
        loadQuestionBank();
        HomeActivity home = TopicPages.open(HomeActivity.class);
        ExpandableListView papers = openTopicBank(home, 1);
        clickChild(papers, 0, 0);
        // The controller is kept so the test can drive this page's lifecycle down to destroy
        // later.
        ActivityController<Topic3Activity> controller = openTopicPage();
        Topic3Activity page = controller.get();
        assertEquals("模拟试卷 一", page.toolbar.getTitle().toString());
        // a guest sees a third of the three questions
        assertEquals(1, page.getTopicEntityList().size());

        // submitting with nothing answered is refused
        function(page, 1).performClick();
        // Idling runs the click's posted work, so the refusal dialog already exists when it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未开始答题，无法提交", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        click(refused, DialogInterface.BUTTON_POSITIVE);

        // answering the last question offers to submit
        chooseOption(page, 2);
        // Before submission the chosen answer stays hidden; it is revealed only after the submit
        // offer is confirmed.
        assertFalse(page.getTopicEntityList().get(0).isShowAnswer());
        // The newest dialog here is the submit offer raised by answering the last question, and
        // confirming it submits.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // One right out of the one question shown gives 100, so the score is taken over the
        // questions the guest sat, not the paper's three.
        assertEquals("得分100分，答对1/1题", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        assertTrue(page.getTopicEntityList().get(0).isShowAnswer());
        // Submission hides the container that holds the submit entry.
        assertEquals(View.GONE, ((View) function(page, 1).getParent()).getVisibility());

        // The attempt is read straight from the database before the page finishes, so storing
        // happens at submission, not on close.
        DoTopicInfo stored = DatabaseProvider.getInstance(app()).getDoTopicInfoDao().queryDoTopicInfo("", DoTopicInfoSerializeType.EXAM, "100101");
        assertTrue(stored.isHasSubmit());
        assertEquals(100f, stored.getScore(), 0f);

        click(result, DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
        // Finishing alone does not destroy the page under Robolectric; the controller drives it
        // through destroy, which the list's reload follows.
        controller.pause().stop().destroy();
        // the closed page makes the list reload, and the paper now shows its score
        idleUntil(() -> {
            // getChildView builds a fresh row from the adapter's current data, so the check sees
            // reloaded values without another layout.
            View row = papers.getExpandableListAdapter().getChildView(0, 0, false, null, papers);
            // The count still reads the paper's three questions, even though the guest sat only
            // one.
            return ((TextView) row.findViewById(R.id.tv_test_progress)).getText().toString().equals("共3题  得分100");
        });
    }
}
