/*
 * Covers the stage mode for logged-in users. Each test logs a user in, opens a stage through the
 * app's URI handler from the welcome page, answers or submits, and then waits for the
 * PowerUpScoreDialog. One test follows the dialog's wrong-questions button to that stage's review.
 * The other follows restart, which clears answers restored from the server and leaves no wrong
 * questions in any stage. setUp starts the server and loads the question bank before each test,
 * and tearDown closes every page the helpers opened.
 */
package com.tellenix.func.topic;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.chooseOption;
import static com.tellenix.func.topic.TopicPages.function;
import static com.tellenix.func.topic.TopicPages.goTo;
import static com.tellenix.func.topic.TopicPages.openTopicPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.TopicEntity;
import com.tellenix.contract.AppComponent;
import com.tellenix.business.topic.topicModePerformers.PowerUpScoreDialog;
import com.tellenix.business.topic.topicModePerformers.WrongQuestionsTopicPerformer;
import com.tellenix.global.UserInfoManager;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerUpTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        loadQuestionBank();
    }

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /** Opens a stage the way the in-app browser does: an everstar link through the app's link handler. */
    private static Topic3Activity openStage(String user, int stage) throws Exception {
        // Logging in comes first, because the stage page opened next loads answers for this user,
        // as carol's restored answers show.
        UserInfoManager.getInstance(app()).login(user, false);
        WelcomeActivity from = TopicPages.open(WelcomeActivity.class);
        // start reports whether the handler took the link. Asserting it fails fast, instead of
        // openTopicPage later finding no started intent.
        assertTrue(AppComponent.obtain(app()).getESUriHandler().start(from, "everstar://powerup?stage=" + stage));
        return openTopicPage().get();
    }

    private static PowerUpScoreDialog awaitScore() throws Exception {
        // Submission completes asynchronously, so this polls until the newest dialog is the score
        // dialog; reading it at once could still return an earlier dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PowerUpScoreDialog);
        return (PowerUpScoreDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first for a shown TextView with exactly this text. The loop
     * condition is false at once for views that are not ViewGroups, so leaves cost one check.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> ids(Topic3Activity page) {
        // Each entry is questionId:userAnswer in page order, so an unanswered question shows as
        // 10011: and one answered A as 10012:A. The tests compare the list's toString.
        List<String> ids = new ArrayList<>();
        for (TopicEntity entity : page.getTopicEntityList()) {
            ids.add(entity.getQuestionId() + ":" + entity.getUserAnswer());
        }
        return ids;
    }

    @Test
    public void aStageIsAnsweredSubmittedAndItsWrongQuestionsListed() throws Exception {
        Topic3Activity page = openStage("dave", 1);
        // A fresh stage for dave restores no answers, so nothing follows each colon.
        assertEquals("[10011:, 10012:, 10014:]", ids(page).toString());
        // C right, A wrong (B is the key), B right
        chooseOption(page, 2);
        goTo(page, 1);
        chooseOption(page, 0);
        goTo(page, 2);
        chooseOption(page, 1);
        // The confirm dialog appears after the last answer. Its click is not idled here, because
        // awaitScore idles until the score dialog shows.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PowerUpScoreDialog score = awaitScore();
        // Two right of three is 66.7: the score shows 67 while the rate shows 66%, so the two
        // values are rounded differently.
        assertEquals("67分", text(score, R.id.tv_score));
        assertEquals("答对2题", text(score, R.id.tv_correct_count));
        assertEquals("正确率66%", text(score, R.id.tv_correct_rate));
        assertEquals("成绩已上传", text(score, R.id.tv_upload_state));

        // This button finishes the stage page and starts a new question page, which openTopicPage
        // picks from the started intents.
        score.findViewById(R.id.btn_wrong_questions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        Topic3Activity wrong = openTopicPage().get();
        assertEquals("我的错题", wrong.toolbar.getTitle().toString());
        // Only 10012, answered A against key B, was wrong, and the review opens with its answer
        // revealed.
        assertEquals("[10012:A]", ids(wrong).toString());
        assertTrue(wrong.getTopicEntityList().get(0).isShowAnswer());
    }

    @Test
    public void restartDropsTheSubmittedAnswersHereAndOnTheServer() throws Exception {
        // carol's stage 2 answers are kept on the server: the page restores them
        Topic3Activity page = openStage("carol", 2);
        assertEquals("[10021:A, 10022:C, 10031:A]", ids(page).toString());
        // With carol's answers restored, the submit entry leads straight to the score dialog;
        // awaitScore would never return if another dialog came first.
        function(page, 1).performClick();
        PowerUpScoreDialog score = awaitScore();
        // One right out of three restored answers gives 33.
        assertEquals("33分", text(score, R.id.tv_score));

        score.findViewById(R.id.btn_restart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        Topic3Activity restarted = openTopicPage().get();
        assertEquals("[10021:, 10022:, 10031:]", ids(restarted).toString());
        // The restarted page has empty answers and starts again at the first question.
        assertEquals(0, restarted.getCurrentPosition());

        // nothing is left to review in any stage
        WrongQuestionsTopicPerformer.start(restarted, WrongQuestionsTopicPerformer.NO_STAGE);
        Topic3Activity wrong = openTopicPage().get();
        assertTrue(wrong.getTopicEntityList().isEmpty());
        // The empty state is checked by its visible text, since an empty entity list alone does
        // not show the empty view appeared.
        assertTrue(shows(wrong.getWindow().getDecorView(), "暂无错题"));
    }
}
