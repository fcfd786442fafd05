/*
 * Runs HomeActivity under Robolectric against StandInServer and checks the course tab. The tests
 * cover price groups and their cards, the failed-load state and its reload, the last-played panel
 * with its continue button, and the events that reload the page. Most tests install
 * CourseTestComponent first, which lets them cut the network and push order and record-change
 * events. tearDown always uninstalls it, so the next test sees the app's own component again.
 */
package com.sytatia.ixbebex.course;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.awaitSyncs;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblelio.views.StateFrameLayout;
import com.sytatia.ixbebex.R;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.page.videoclass.VideoClassActivity;
import com.tellenix.page.videoguide.FullScreenVideoActivity;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.BrowserActivity;
import com.tellenix.ui.activity.HomeActivity;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    private CourseTestComponent component;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        CourseTestComponent.uninstall();
    }

    /** Opens home, whose first tab is the course page, and waits for the page to settle. */
    private void openHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Either outcome ends the wait, so the offline test does not time out; each test then
        // asserts which outcome happened.
        idleUntil(() -> rows().getAdapter().getItemCount() > 0 || stateShown(StateFrameLayout.ViewState.NET_ERROR));
        layout();
    }

    private void layout() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        // RecyclerView makes view holders only during layout. This tall, exact measure and layout
        // pass creates the rows and inner cards that the lookups below read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private RecyclerView rows() {
        return home.findViewById(R.id.recyclerview);
    }

    private boolean stateShown(StateFrameLayout.ViewState state) {
        // StateFrameLayout's state views are found by their ViewState tag; isShown also requires
        // every parent to be visible.
        View view = home.findViewById(R.id.state_layout).findViewWithTag(state);
        return view != null && view.isShown();
    }

    private RecyclerView cards(int group) {
        return rows().findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.item_recyclerview);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private Uri nextBrowserPage() {
        // getNextStartedActivity removes the oldest unread start, so each call checks the next
        // page opened. The address comes from the EXTRA_URL extra.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return Uri.parse(intent.getStringExtra(BrowserActivity.EXTRA_URL));
    }

    @Test
    public void priceGroupsShowTheirCardsAndCardsOpenTheirShopPages() throws Exception {
        component = CourseTestComponent.install();
        openHome();
        assertEquals(2, rows().getAdapter().getItemCount());
        assertEquals("精品课程", ((TextView) rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, cards(0).getAdapter().getItemCount());
        assertEquals(1, cards(1).getAdapter().getItemCount());
        View firstCourse = cards(0).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("￥850.0", ((TextView) firstCourse.findViewById(R.id.tv_origin_price)).getText().toString());
        assertEquals("未购买课程", text(R.id.tv_course));
        assertFalse(home.findViewById(R.id.rl_record_history).isShown());

        firstCourse.performClick();
        Uri course = nextBrowserPage();
        assertEquals("/shop/course.do", course.getPath());
        assertEquals("101", course.getQueryParameter("id"));
        cards(1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Uri book = nextBrowserPage();
        assertEquals("201", book.getQueryParameter("id"));
        // the page at that address is the book's
        String page = component.getOkHttpClient().newCall(new Request.Builder().url(book.toString()).build()).execute().body().string();
        assertTrue(page, page.contains("护士资格考试教材"));
        home.findViewById(R.id.rl_my_course).performClick();
        assertEquals("/shop/mycourse.do", nextBrowserPage().getPath());
    }

    @Test
    public void failedLoadShowsReloadAndReloadRecovers() throws Exception {
        component = CourseTestComponent.install();
        // Set before opening, so the first product load fails in the Retrofit client's
        // interceptor.
        component.offline = true;
        openHome();
        assertTrue(stateShown(StateFrameLayout.ViewState.NET_ERROR));
        component.offline = false;
        // The reload view carries TAG_RELOAD. Going back online first lets the retried request
        // succeed.
        home.findViewById(R.id.state_layout).findViewWithTag(StateFrameLayout.TAG_RELOAD).performClick();
        idleUntil(() -> rows().getAdapter().getItemCount() == 2);
        assertFalse(stateShown(StateFrameLayout.ViewState.NET_ERROR));
    }

    @Test
    public void theLastPlayedVideoShowsInThePanelAndContinueOpensItsPlayer() throws Exception {
        // the app's own component: the panel reads VideoDBManager's play records through its bridge
        UserInfoManager.getInstance(app()).login("returner", false);
        openHome();
        idleUntil(() -> text(R.id.tv_course).equals("已购买1个课程"));
        // Lets the login's background sync end before a record is written, so the panel's next
        // change comes from that record alone.
        awaitSyncs();
        assertFalse(home.findViewById(R.id.rl_record_history).isShown());

        VideoDBManager.getInstance(app()).updateOrInsertVideoPlayInfo(new VideoPlayInfoBean("ch7", "v1001", "第一讲"));
        // Writing the record is enough: the panel follows VideoDBManager's changes without the
        // test reloading anything.
        idleUntil(() -> home.findViewById(R.id.rl_record_history).isShown());
        assertEquals("第一讲", text(R.id.tv_record_title));
        // a plain video id is looked up for its class first
        home.findViewById(R.id.tv_continue).performClick();
        final Intent[] started = new Intent[1];
        // The class lookup for a plain id finishes in the background, so the started activity is
        // polled for. The assignment inside the lambda keeps the intent that was found.
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(VideoClassActivity.class.getName(), started[0].getComponent().getClassName());
        // Class 31 is what the server answers for v1001; the chapter comes from the play record.
        assertEquals("31", started[0].getStringExtra("class_id"));
        assertEquals("ch7", started[0].getStringExtra("chapter_id"));

        // a video played later takes its place; an id with "_" plays at once
        awaitSyncs();
        // setUpdataTime one second ahead makes this record the newest even if both writes fall in
        // the same millisecond.
        VideoDBManager.getInstance(app()).updateOrInsertVideoPlayInfo(new VideoPlayInfoBean("ch8", "cc_88_2", "第二讲").setUpdataTime(System.currentTimeMillis() + 1000));
        idleUntil(() -> text(R.id.tv_record_title).equals("第二讲"));
        home.findViewById(R.id.tv_continue).performClick();
        Intent player = shadowOf(app()).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), player.getComponent().getClassName());
        IPageNavigator.PlayerInfo info = ((List<IPageNavigator.PlayerInfo>) player.getSerializableExtra("player_infos")).get(0);
        assertEquals("cc_88_2 ch8", info.videoId + " " + info.chapterId);
    }

    @Test
    public void continueWithoutTheNetworkSaysTheClassPageCannotOpen() throws Exception {
        component = CourseTestComponent.install();
        // The record is written before login, and the network is cut only after the panel shows.
        // As a result, only the continue click's class lookup fails.
        VideoDBManager.getInstance(app()).updateOrInsertVideoPlayInfo(new VideoPlayInfoBean("ch7", "v1001", "第一讲"));
        UserInfoManager.getInstance(app()).login("learner", false);
        openHome();
        idleUntil(() -> home.findViewById(R.id.rl_record_history).isShown());
        component.offline = true;
        home.findViewById(R.id.tv_continue).performClick();
        idleUntil(() -> "打开课程页面失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reloadsOnOrdersOfTypeZeroOrFiveAndOnRecordChanges() throws Exception {
        component = CourseTestComponent.install();
        openHome();
        // productReads counts each getProductInfo call through the wrapped bridge. Reading it
        // after openHome leaves out the first load's reads.
        int reads = component.productReads;
        // Type 3 is ignored; types 0 and 5 each trigger one reload.
        for (int type : new int[]{3, 0, 5}) {
            component.orders.onNext(order(type));
        }
        // An empty change list is ignored; a non-empty one triggers a reload.
        component.recordChanges.onNext(Collections.<String>emptyList());
        component.recordChanges.onNext(Collections.singletonList("v1001"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two order reloads plus one record reload make three more reads, each reload reading the
        // product once.
        assertEquals(reads + 3, component.productReads);
    }

    /**
     * IOrderInfo can be written as a lambda, so it has a single abstract method, answered here
     * with the given type.
     */
    private static IOrderManager.IOrderInfo order(final int type) {
        return () -> type;
    }
}
