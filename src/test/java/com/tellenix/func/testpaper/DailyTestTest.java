/*
 * Drives the daily test tab of home through Robolectric, with StandInServer started and the
 * question bank loaded, logging in under a per-test username. Most tests begin with openDailyTab;
 * tapping rows then starts Topic3Activity, and assertStarted checks the performer class and test
 * id on the Intent that nextStarted pops. Dialogs are found through ShadowDialog or the fragment
 * manager. Each is driven by clicking its buttons and then idling the main looper, because its
 * results are posted there. tearDown closes every page that TopicPages opened.
 */
package com.tellenix.func.testpaper;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.layout;
import static com.tellenix.func.topic.TopicPages.openTopicPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewModePerformer;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestModePerformer;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingWrongSetModePerformer;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.func.testpaper.dialog.MedalGetDialog;
import com.tellenix.func.testpaper.dialog.MedalRewardDialog;
import com.tellenix.func.testpaper.dialog.MedalWallDialog;
import com.tellenix.func.topic.Topic3Activity;
import com.tellenix.func.topic.TopicPages;
import com.tellenix.global.UserInfoManager;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The daily test papers from home's tab: the list and its states, sitting and submitting a paper,
 * the time limit, the history with its reviews and wrong set, and the medal dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTestTest {

    /**
     * Set by openDailyTab, or directly in the versus test; the menu clicks and fragment lookups
     * all act on it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        loadQuestionBank();
    }

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /** Opens home's daily test tab as the user and waits until all five papers are listed. */
    private RecyclerView openDailyTab(String username) throws Exception {
        // Login comes before home opens, so the list loads for this user.
        UserInfoManager.getInstance(app()).login(username, false);
        home = TopicPages.open(HomeActivity.class);
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(2).select();
        // Laid out once so the tab's fragment and list exist, then idled until the adapter reports
        // five rows, because the papers arrive asynchronously. The second layout binds those rows
        // so that row() can find their view holders.
        layout(home);
        RecyclerView list = home.findViewById(R.id.rc_everyday_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        layout(home);
        return list;
    }

    /**
     * Works only for a position that has been bound, which is why callers lay out first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the application's shadow, so launches from any activity or dialog are seen. Each call
     * removes one Intent, so null means nothing new was started.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A paper always opens Topic3Activity. The performer extra selects the mode (sit, review or
     * wrong set), and test_id selects the paper.
     */
    private static void assertStarted(Class<?> performer, String testId, Intent intent) {
        assertEquals(Topic3Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(performer.getName(), intent.getStringExtra("topic_mode_performer"));
        assertEquals(testId, intent.getStringExtra("test_id"));
    }

    /**
     * Idling after the click lets the work the button posted run before the next check.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theListShowsEachPapersStateAndATapRunsTheStatesAction() throws Exception {
        // a paper begun earlier and left: today's continues, an over one has timed out
        DoTopicInfo begun = new DoTopicInfo("d5");
        // beginTime three days back puts d5 past its limit. The record is saved before the tab
        // opens, so the list sees it on its first load.
        begun.beginTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3);
        DatabaseProvider.getInstance(app()).getDoTopicInfoDao().save("daily_user", "d5", DoTopicInfoSerializeType.DAILY_TRAINING, begun);
        RecyclerView list = openDailyTab("daily_user");

        // header: two papers joined, 3 of 4 answers right; the 7-day chart page follows
        assertEquals("2", text(home.findViewById(R.id.view_pager), R.id.tv_join_num));
        // tv_accuracy shows 3 / 4 = 0.75 as a whole percent. A pager count of 2 means the chart
        // page was added after the join page.
        assertEquals("75%", text(home.findViewById(R.id.view_pager), R.id.tv_accuracy));
        assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        // today's, tomorrow's, two joined, one timed out
        assertEquals("参赛", text(row(list, 0), R.id.tv_state));
        assertEquals("未开始", text(row(list, 1), R.id.tv_state));
        // A joined paper shows empty state text, and its info line pairs the question count with
        // the number of participants.
        assertEquals("", text(row(list, 2), R.id.tv_state));
        assertEquals("2题 · 2人参加", text(row(list, 2), R.id.tv_test_info));

        // Today's row (d2) starts a test-mode sitting, while the joined row (d3) opens its review.
        row(list, 0).performClick();
        assertStarted(DailyTrainingTestModePerformer.class, "d2", nextStarted());
        row(list, 2).performClick();
        assertStarted(DailyTrainingReviewModePerformer.class, "d3", nextStarted());
        // the timed-out paper asks first, then opens its record
        row(list, 4).performClick();
        // The timeout dialog comes before any launch: nextStarted stays null until the positive
        // button is clicked, and only then does the review of d5 start.
        AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("答题超时，无法继续提交", text(timeout.getWindow().getDecorView(), android.R.id.message));
        assertNull(nextStarted());
        click(timeout, DialogInterface.BUTTON_POSITIVE);
        assertStarted(DailyTrainingReviewModePerformer.class, "d5", nextStarted());
    }

    /** Sits today's paper (d2) from the list's first row, choosing the given option for each question, submits it and closes its score dialog. */
    private Topic3Activity sitTodaysPaper(RecyclerView list, String expectedScore, int... options) throws Exception {
        // openTopicPage returns a controller for the Topic3Activity that the tap started, so its
        // lifecycle can be ended below.
        row(list, 0).performClick();
        ActivityController<Topic3Activity> controller = openTopicPage();
        Topic3Activity page = controller.get();
        // The varargs must give one option per question, and this assert checks that before
        // answering.
        assertEquals(options.length, page.getTopicEntityList().size());
        TopicPages.answerInTurn(page, options);
        // At this point the latest dialog is the submit confirmation, and its positive button
        // sends the answers.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The score dialog is a DialogFragment that appears only after the submission is answered,
        // hence the idle loop before reading it.
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("") instanceof DialogFragment);
        AlertDialog score = (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        // The message holds the score, the correct count, the elapsed time and the opponent's
        // result; 2 of 3 right shows as 67.
        assertEquals(expectedScore, text(score.getWindow().getDecorView(), android.R.id.message));
        click(score, DialogInterface.BUTTON_NEGATIVE);
        // Taking the controller through pause, stop and destroy ends the page, and the home list
        // then reloads as the following test expects.
        controller.pause().stop().destroy();
        return page;
    }

    @Test
    public void sittingTodaysPaperSubmitsTheAnswersAndShowsTheServersScoreThenTheRowIsJoined() throws Exception {
        RecyclerView list = openDailyTab("sitter");
        // 10001 and 10002 right (A), 10012 wrong (A for B)
        Topic3Activity page = sitTodaysPaper(list, "得分67分，答对2/3题，用时00:00\n对手小红得分67，平局", 0, 0, 0);
        assertTrue(page.isFinishing());
        // the closed page makes the list reload from its first page: today's paper is joined, and
        // load-more reaches the older papers again
        idleUntil(() -> {
            // Each poll lays out again so newly loaded rows are bound before row() reads them. The
            // first wait is for row 0 to lose its state text, and the second is for load-more to
            // bring the count back to five.
            layout(home);
            return row(list, 0) != null && text(row(list, 0), R.id.tv_state).isEmpty();
        });
        idleUntil(() -> {
            layout(home);
            return list.getAdapter().getItemCount() == 5;
        });
        // Now joined, today's paper opens its review rather than a new sitting.
        row(list, 0).performClick();
        assertStarted(DailyTrainingReviewModePerformer.class, "d2", nextStarted());
    }

    @Test
    public void theDailyWrongSetListsAQuestionAnsweredWronglyOnceWithTheUsersAnswer() throws Exception {
        RecyclerView list = openDailyTab("wrong_sitter");
        // 10001 wrong (B for A), 10002 right (A), 10012 right (B)
        sitTodaysPaper(list, "得分67分，答对2/3题，用时00:00\n对手小红得分67，平局", 1, 0, 1);
        // The answers must be stored before the history is opened, so that its wrong set includes
        // this sitting.
        TopicPages.awaitWrites();
        shadowOf(home).clickMenuItem(R.id.home_menu_daily_history);
        // The wrong set then holds only 10001, with B as the user's answer, since options 1, 0, 1
        // map to B, A, B.
        TopicPages.startedActivity(TestPaperHistoryActivity.class).get().findViewById(R.id.tv_wrong_answer).performClick();
        Topic3Activity wrongSet = openTopicPage().get();
        assertEquals(1, wrongSet.getTopicEntityList().size());
        assertEquals(10001, wrongSet.getTopicEntityList().get(0).getQuestionId());
        assertEquals("B", wrongSet.getTopicEntityList().get(0).getUserAnswer());
    }

    @Test
    public void aPaperRunsOutOfTimeWithAWarningThreeMinutesBeforeTheEnd() throws Exception {
        RecyclerView list = openDailyTab("late_user");
        row(list, 0).performClick();
        openTopicPage();
        // After 2:01 the warning toast says 3 minutes remain. Three more minutes reach 5:01, past
        // the end, where the time-up dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
        assertEquals("距离考试结束，还有3", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        AlertDialog timeUp = (AlertDialog) ShadowDialog.getLatestDialog();
        // The time-up dialog stays showing until the user acts on it.
        assertTrue(timeUp.isShowing());
        assertEquals("时间到，考试结束。", text(timeUp.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void theHistoryOpensTheWrongSetAndAPapersRecord() throws Exception {
        openDailyTab("daily_user");
        shadowOf(home).clickMenuItem(R.id.home_menu_daily_history);
        TestPaperHistoryActivity history = TopicPages.startedActivity(TestPaperHistoryActivity.class).get();
        RecyclerView list = history.findViewById(R.id.rc_everyday_list);
        // Once loaded, the history lists two records for daily_user.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(history);
        // With 1 of 2 right, the row's summary shows a score of 50.
        assertEquals("答对1/2题 得分50", text(row(list, 0), R.id.tv_test_score));

        history.findViewById(R.id.tv_wrong_answer).performClick();
        Topic3Activity wrongSet = openTopicPage().get();
        // The wrong set runs under DailyTrainingWrongSetModePerformer and holds only 10007, the
        // question answered wrongly in that record.
        assertEquals(DailyTrainingWrongSetModePerformer.class, wrongSet.getTopicModePerformer().getClass());
        assertEquals(1, wrongSet.getTopicEntityList().size());
        assertEquals(10007, wrongSet.getTopicEntityList().get(0).getQuestionId());

        // tv_review opens the record in review mode with both questions, in the order the server
        // returned them.
        row(list, 0).findViewById(R.id.tv_review).performClick();
        Topic3Activity record = openTopicPage().get();
        assertEquals(DailyTrainingReviewModePerformer.class, record.getTopicModePerformer().getClass());
        assertEquals(2, record.getTopicEntityList().size());
        // the answers given come from the server: 10007 wrong, 10004 right
        assertEquals(10007, record.getTopicEntityList().get(0).getQuestionId());
        assertEquals("C", record.getTopicEntityList().get(0).getUserAnswer());
        assertEquals("A", record.getTopicEntityList().get(1).getUserAnswer());
    }

    @Test
    public void theMedalWallCountsMedalsListsPrizesAndOpensTodaysPaper() throws Exception {
        openDailyTab("daily_user");
        shadowOf(home).clickMenuItem(R.id.home_menu_medal_wall);
        // The wall is a fragment shown by tag, and idling commits its transaction so that
        // findFragmentByTag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment wall = home.getSupportFragmentManager().findFragmentByTag(MedalWallDialog.TAG);
        View view = wall.getView();
        assertEquals("已获得1枚勋章", text(view, R.id.tv_medal_count));
        RecyclerView prizes = view.findViewById(R.id.rv_medal_list);
        // Two prizes are listed, and ll_get_medal is visible because there is a paper for today.
        assertEquals(2, prizes.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_get_medal).getVisibility());

        // The get-medal button starts today's paper (d2) and dismisses the wall, so the tag lookup
        // afterwards returns null.
        view.findViewById(R.id.tv_get_medal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(DailyTrainingTestModePerformer.class, "d2", nextStarted());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(MedalWallDialog.TAG));
    }

    @Test
    public void theHeaderAndTheMedalWallBearAnAnswerWithoutItsLists() throws Exception {
        openDailyTab("daily_user");
        // no seven-day list: the header keeps its join page alone
        ((TestPaperDailyFragment) home.getSupportFragmentManager().findFragmentByTag("home_tab_2")).renderTopView("2", "75%", null);
        // The fragment is found under the tag home_tab_2, and renderTopView is called on it
        // directly. With a null list, the pager count drops from 2 to 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        // a last record but no papers: today's state is not joined, and the wall has no paper to offer
        TestPaperBean bean = TestPaperBean.objectFromData("{\"last\":{\"beginTime\":\"1\"},\"lastr\":{\"beginTime\":\"1\",\"tgoal\":1},\"list\":[],\"prizes\":[]}");
        // An empty paper list makes getTodayState false. Passing the bean through
        // onTestPaperLoaded changes what the medal wall then offers.
        assertFalse(bean.getTodayState());
        home.onTestPaperLoaded(bean);
        shadowOf(home).clickMenuItem(R.id.home_menu_medal_wall);
        shadowOf(Looper.getMainLooper()).idle();
        View view = home.getSupportFragmentManager().findFragmentByTag(MedalWallDialog.TAG).getView();
        assertEquals("已获得1枚勋章", text(view, R.id.tv_medal_count));
        // With no paper, ll_get_medal is GONE rather than INVISIBLE, while the count still reads
        // one medal.
        assertEquals(View.GONE, view.findViewById(R.id.ll_get_medal).getVisibility());
    }

    @Test
    public void aMedalWonTodayIsAnnouncedOnceAndItsPrizeShownOnClose() throws Exception {
        openDailyTab("medal_user");
        // For medal_user the loaded list brings up MedalGetDialog, and idling lets it attach.
        shadowOf(Looper.getMainLooper()).idle();
        MedalGetDialog got = (MedalGetDialog) home.getSupportFragmentManager().findFragmentByTag(MedalGetDialog.TAG);
        assertEquals("恭喜你获得1枚勋章", text(got.getView(), R.id.tv_medal_getCount));
        // Closing it removes it and opens MedalRewardDialog, which is registered under its class
        // name rather than a TAG constant.
        got.getView().findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MedalRewardDialog reward = (MedalRewardDialog) home.getSupportFragmentManager().findFragmentByTag(MedalRewardDialog.class.getName());
        assertEquals("累计1枚勋章，奖励7天会员卡，已发放到你的账号", text(reward.getView(), R.id.tv_congratulate));
        assertNull(home.getSupportFragmentManager().findFragmentByTag(MedalGetDialog.TAG));
    }

    @Test
    public void theVersusCardShowsBothScoresAndClosingItEndsItsPage() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(2);
        parcel.writeString("http://www.topicapp.example/static/u.png");
        parcel.writeString("sitter");
        parcel.writeDouble(100);
        parcel.writeByte((byte) 1);
        parcel.writeString("http://www.topicapp.example/static/o.png");
        parcel.writeString("小红");
        parcel.writeDouble(67);
        parcel.writeByte((byte) 0);
        // The fields are written in the order SubmitDailyTrainResponse.CREATOR reads them, and
        // rewinding to 0 makes it read from the start.
        parcel.setDataPosition(0);
        SubmitDailyTrainResponse response = SubmitDailyTrainResponse.CREATOR.createFromParcel(parcel);
        home = TopicPages.open(HomeActivity.class);
        // Shown on a freshly opened home by its TAG; idling commits the transaction before the
        // card is read.
        TestPaperVersusDetailFragment.newInstance(response).show(home.getSupportFragmentManager(), TestPaperVersusDetailFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        View card = home.getSupportFragmentManager().findFragmentByTag(TestPaperVersusDetailFragment.TAG).getView();
        // Each side reads name, newline, the score label and the score; the double 100 prints as
        // 100, without a decimal.
        assertEquals("sitter\n 分数\t100", text(card, R.id.tv_self));
        assertEquals("小红\n 分数\t67", text(card, R.id.tv_challenger));
        card.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the card finishes the host activity itself, not just the fragment.
        assertTrue(home.isFinishing());
    }
}
