/*
 * Checks the review modes started from a plain Activity caller: favourites and notes set during
 * practice, a ranking given as an ordered id list, and the wrong-question book. Each mode is
 * started through its performer's static start or launch method. openTopicPage then picks up the
 * Topic3Activity that the method started. Pages that change data are shut with close, which
 * destroys the page and waits for the writer, so the next review reads what the previous page
 * stored.
 */
package com.tellenix.func.topic;

import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.answerInTurn;
import static com.tellenix.func.topic.TopicPages.awaitWrites;
import static com.tellenix.func.topic.TopicPages.cell;
import static com.tellenix.func.topic.TopicPages.function;
import static com.tellenix.func.topic.TopicPages.goTo;
import static com.tellenix.func.topic.TopicPages.openTopicPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.topicModePerformers.FavoritesTopicPerformer;
import com.tellenix.business.topic.topicModePerformers.NotesTopicPerformer;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.business.topic.topicModePerformers.RankingTopicPerformer;
import com.tellenix.business.topic.topicModePerformers.WrongTopicModePerformer;
import com.tellenix.enumerate.TopicSource;
import com.tellenix.standin.StandInServer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReviewModesTest {

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /** The caller that starts the review modes. */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        loadQuestionBank();
        caller = TopicPages.open(Activity.class);
    }

    private static List<Integer> questionIds(Topic3Activity page) {
        // Question ids in page order, compared against expected lists.
        List<Integer> ids = new ArrayList<>();
        for (TopicEntity entity : page.getTopicEntityList()) {
            ids.add(entity.getQuestionId());
        }
        return ids;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void close(ActivityController<Topic3Activity> controller) throws Exception {
        // Data is stored when the page is destroyed, so a review started before awaitWrites
        // returns might not see it.
        controller.pause().stop().destroy();
        awaitWrites();
    }

    @Test
    public void favouritesAndNotesSetOnThePageAreListedByTheirReviews() throws Exception {
        PracticeModePerformer.startTopicPage(caller, 101, "第一节 生命体征", "第一单元 基础护理");
        ActivityController<Topic3Activity> practice = openTopicPage();
        goTo(practice.get(), 1);
        // Function 0 toggles the favourite of the current question, the second one (10002), and
        // its selected state is the visible mark.
        click(function(practice.get(), 0));
        assertTrue(function(practice.get(), 0).isSelected());
        goTo(practice.get(), 2);
        // The add-note link is taken from the cell at position 2, which goTo just made current.
        click(cell(practice.get(), 2).findViewById(R.id.tv_addnote));
        AlertDialog noteDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) noteDialog.findViewById(R.id.et_topic_note)).setText("四个选项都对");
        // Saving the dialog stores the note for 10003, the third question.
        click(noteDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        close(practice);

        // TopicSource.All with 0 lists notes from every source; only 10003 has one.
        NotesTopicPerformer.start(caller, TopicSource.All, 0);
        Topic3Activity notes = openTopicPage().get();
        assertEquals(Arrays.asList(10003), questionIds(notes));
        assertEquals("四个选项都对", ((TextView) cell(notes, 0).findViewById(R.id.tv_my_note)).getText().toString());

        FavoritesTopicPerformer.start(caller, TopicSource.All, 0);
        ActivityController<Topic3Activity> favourites = openTopicPage();
        Topic3Activity page = favourites.get();
        assertEquals("我的收藏", page.toolbar.getTitle().toString());
        assertEquals(Arrays.asList(10002), questionIds(page));
        // the review shows every answer and keeps no progress
        assertEquals(View.VISIBLE, cell(page, 0).findViewById(R.id.rl_answer).getVisibility());
        // Clicking function 0 here removes the favourite, so the second start below lists nothing.
        click(function(page, 0));
        close(favourites);

        FavoritesTopicPerformer.start(caller, TopicSource.All, 0);
        assertTrue(openTopicPage().get().getTopicEntityList().isEmpty());
    }

    @Test
    public void aRankingListsItsQuestionsInTheGivenOrderFromTheGivenPosition() throws Exception {
        // The ids come as a comma-separated string and keep the given order; the next argument, 1,
        // is the starting position checked below.
        RankingTopicPerformer.start(caller, "10003,10001,10002", 1, 0);
        Topic3Activity page = openTopicPage().get();
        assertEquals("错题排行榜", page.toolbar.getTitle().toString());
        assertEquals(Arrays.asList(10003, 10001, 10002), questionIds(page));
        assertEquals(1, page.getCurrentPosition());
    }

    /** Practises a chapter on the question page, choosing the given option for each question in turn (-1 leaves it). */
    private void practise(int chapterId, String chapterName, int... options) throws Exception {
        // Options match questions in page order, with -1 skipping one. close stores the answers
        // before any review reads them.
        PracticeModePerformer.startTopicPage(caller, chapterId, chapterName, "第一单元 基础护理");
        ActivityController<Topic3Activity> practice = openTopicPage();
        answerInTurn(practice.get(), options);
        close(practice);
    }

    @Test
    public void wrongAnswersReachTheWrongQuestionBookWhichMarksQuestionsHandledAndDeletesThem() throws Exception {
        // 10001 wrong (B for A), 10002 right (A)
        practise(101, "第一节 生命体征", 1, 0);

        // The last argument picks the list. The steps below show 0 listing questions not yet
        // handled and 2 listing handled ones.
        WrongTopicModePerformer.launch(caller, TopicSource.All.getId(), 0);
        ActivityController<Topic3Activity> wrong = openTopicPage();
        Topic3Activity page = wrong.get();
        assertEquals(Arrays.asList(10001), questionIds(page));
        assertEquals("B", page.getTopicEntityList().get(0).getUserAnswer());
        TextView indicator = cell(page, 0).findViewById(R.id.topic_wrong_indicator);
        assertEquals("未掌握", indicator.getText().toString());
        // Function 2 marks the question handled in place, and the indicator text changes without a
        // reload.
        click(function(page, 2));
        assertEquals("已掌握", indicator.getText().toString());
        close(wrong);

        WrongTopicModePerformer.launch(caller, TopicSource.All.getId(), 2);
        ActivityController<Topic3Activity> handled = openTopicPage();
        assertEquals(Arrays.asList(10001), questionIds(handled.get()));
        // On the handled list the same bar position deletes the question and confirms with a
        // toast.
        click(function(handled.get(), 2));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        close(handled);

        // a later wrong answer (10004, after the analysis question 10005: B for A) joins the book;
        // the handled and deleted one keeps its state
        practise(102, "第二节 医院感染的预防", -1, 1);
        WrongTopicModePerformer.launch(caller, TopicSource.All.getId(), 0);
        // Only 10004 is new; 10001, handled and then deleted, appears in neither list.
        assertEquals(Arrays.asList(10004), questionIds(openTopicPage().get()));
        WrongTopicModePerformer.launch(caller, TopicSource.All.getId(), 2);
        assertTrue(openTopicPage().get().getTopicEntityList().isEmpty());
    }
}
