/*
 * Drives the app's IESUriHandler from a started WelcomeActivity and checks which page each link
 * opens, and with which extras, by reading Robolectric's record of the next started activity. It
 * also checks that empty, foreign or incomplete links are refused without launching anything.
 * setUp logs in before it obtains the handler, and every link is started from the same `from`
 * activity. tearDown closes whatever TopicPages opened, so each test begins with no activities
 * left over.
 */
package com.tellenix.contract_impl;

import static com.sytatia.escode.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IESUriHandler;
import com.tellenix.func.answerboard.AnswerBoardDetailActivity;
import com.tellenix.func.topic.Topic3Activity;
import com.tellenix.func.topic.TopicPages;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.activity.BrowserActivity;
import com.tellenix.ui.activity.HomeActivity;
import com.tellenix.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageUriHandlerTest {

    /**
     * Obtained from AppComponent for the application in setUp, after the login has taken effect.
     */
    private IESUriHandler handler;
    /**
     * Every link is started from this activity, so its shadow queues the Intent each accepted link
     * produced.
     */
    private WelcomeActivity from;

    @Before
    public void setUp() {
        // The expected book and course URLs below contain username=erin, which matches this login.
        UserInfoManager.getInstance(app()).login("erin", false);
        handler = AppComponent.obtain(app()).getESUriHandler();
        from = TopicPages.open(WelcomeActivity.class);
    }

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /**
     * Asserts that start returned true, using the link as the failure message, and then returns
     * the launched Intent. getNextStartedActivity removes that Intent from the queue, so each call
     * sees only its own link's launch.
     */
    private Intent open(String link) {
        assertTrue(link, handler.start(from, link));
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Gives the target activity's class name so it can be compared directly with
     * X.class.getName().
     */
    private static String page(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachCheckersLinkOpensItsPage() {
        // login and register both land on WelcomeActivity, the same class the links are started
        // from.
        assertEquals(WelcomeActivity.class.getName(), page(open("everstar://login")));
        assertEquals(WelcomeActivity.class.getName(), page(open("everstar://register")));

        // book and course open BrowserActivity, and the link's id value is appended to the web URL
        // after productType and username.
        Intent book = open("everstar://book?id=7");
        assertEquals(BrowserActivity.class.getName(), page(book));
        assertEquals("http://www.topicapp.example/shop/book.do?productType=HUSHILOW&username=erin&id=7", book.getStringExtra(BrowserActivity.EXTRA_URL));
        Intent course = open("everstar://course?id=9");
        assertEquals("http://www.topicapp.example/shop/course.do?productType=HUSHILOW&username=erin&id=9", course.getStringExtra(BrowserActivity.EXTRA_URL));

        // mryl opens HomeActivity with the daily-test tab extra. Building a HomeActivity from that
        // same Intent then shows that the extra selects tab index 2.
        Intent daily = open("everstar://mryl");
        assertEquals(HomeActivity.class.getName(), page(daily));
        assertEquals(PageNavigator.HOME_TAB_DAILY_TEST, daily.getStringExtra(PageNavigator.EXTRA_HOME_TAB));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, daily).setup().get();
        assertEquals(2, ((TabLayout) home.findViewById(com.sytatia.escode.R.id.home_tabs)).getSelectedTabPosition());
        // Finished at once, so the HomeActivity built here does not outlive its check.
        home.finish();

        // answerboard copies its id into the feed_id string extra unchanged: "501" in, "501" out.
        Intent answer = open("everstar://answerboard?id=501");
        assertEquals(AnswerBoardDetailActivity.class.getName(), page(answer));
        assertEquals("501", answer.getStringExtra("feed_id"));

        // powerup opens Topic3Activity with a performer class name and the stage parsed to an int.
        // The fallback of 0 means a 3 proves the stage was parsed, and the default of true means a
        // false proves restartTest was actually set.
        Intent powerUp = open("everstar://powerup?stage=3");
        assertEquals(Topic3Activity.class.getName(), page(powerUp));
        assertEquals("com.tellenix.business.topic.topicModePerformers.PowerUpTopicPerformer", powerUp.getStringExtra("topic_mode_performer"));
        assertEquals(3, powerUp.getIntExtra("stage", 0));
        assertFalse(powerUp.getBooleanExtra("restartTest", true));

        // web links open the in-app browser
        assertEquals("https://www.topicapp.example/news", open("https://www.topicapp.example/news").getStringExtra(BrowserActivity.EXTRA_URL));
    }

    @Test
    public void emptyForeignAndIncompleteLinksAreRefused() {
        // The refused cases are empty, an unknown host, a missing "//", another scheme, book
        // without an id, a non-numeric stage and an empty id.
        for (String link : new String[]{"", "everstar://shop", "everstar:login", "other://login", "everstar://book",
                "everstar://powerup?stage=first", "everstar://answerboard?id="}) {
            assertFalse(link, handler.start(from, link));
        }
        // Nothing was queued after any refusal, so start returned false before it launched a page.
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
