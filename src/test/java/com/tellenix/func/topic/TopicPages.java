/*
 * Test helpers that drive the app's pages under Robolectric the way a user would. They open
 * activities, lay out windows so pagers and lists build their children, tap rows, options and
 * bottom-bar functions, and wait for loads and background writes. Every activity built here goes
 * into OPENED, and closeActivities tears them down, newest first, after each test. Most steps end
 * by idling the main looper, because clicks and loads post their work instead of running it at
 * once.
 */
package com.tellenix.func.topic;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.oblelio.views.StateFrameLayout;
import com.sytatia.escode.R;
import com.tellenix.business.topic.serializer.TopicDataSerializer;
import com.tellenix.ui.activity.HomeActivity;
import com.tellenix.ui.adapter.TopicPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives the question page and the lists that open it, the way a user does.
 */
public final class TopicPages {

    /** The activities opened here; closed after each test so no list of one test hears another's broadcasts. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> type) {
        // setup runs create through resume. Tracking the controller lets closeActivities destroy
        // the activity later.
        return track(Robolectric.buildActivity(type).setup()).get();
    }

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    public static void closeActivities() {
        // Walks backwards so later pages close before the ones that opened them, and skips pages a
        // test already destroyed so none is destroyed twice.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (!OPENED.get(i).get().isDestroyed()) {
                OPENED.get(i).pause().stop().destroy();
            }
        }
        OPENED.clear();
        // Idling after the loop runs work posted during destroy before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out (pagers and lists make their children on layout) and runs posted work. */
    public static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 4000 specs give a fixed, tall window, so its size does not depend on
        // content and long lists lay out many rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, built and resumed. */
    public static <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity is picked
        // up once, in start order.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // A missing intent or one for another class fails the test and names what was started
        // instead.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + intent);
        }
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    /** Opens the question page the app started last and waits until its questions (or its empty state) show. */
    public static ActivityController<Topic3Activity> openTopicPage() throws Exception {
        ActivityController<Topic3Activity> controller = startedActivity(Topic3Activity.class);
        awaitLoaded(controller.get());
        return controller;
    }

    public static void awaitLoaded(Topic3Activity page) throws Exception {
        // Uses the page's own view model, so the state polled is the one the page renders.
        TopicActivityViewModel model = ViewModelProviders.of(page).get(TopicActivityViewModel.class);
        // CONTENT and EMPTY both end a load, since an empty review list is a valid result.
        idleUntil(() -> model.viewState.getValue() == StateFrameLayout.ViewState.CONTENT
                || model.viewState.getValue() == StateFrameLayout.ViewState.EMPTY);
        // Layout after loading makes the pager build its question cells.
        layout(page);
    }

    /** Shows the home page's question-bank tab at the given page (PageSet order) and waits for its list. */
    public static ExpandableListView openTopicBank(HomeActivity home, int pageIndex) throws Exception {
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        // Tab 1 holds the question bank, and its fragment is found below under the tag home_tab_1.
        tabs.getTabAt(1).select();
        layout(home);
        ViewPager pager = home.findViewById(R.id.topic_bank_pager);
        pager.setCurrentItem(pageIndex, false);
        layout(home);
        Fragment bank = home.getSupportFragmentManager().findFragmentByTag("home_tab_1");
        // The support FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>,
        // so this finds the page shown at pageIndex.
        Fragment list = bank.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.topic_bank_pager + ":" + pageIndex);
        ExpandableListView listView = list.getView().findViewById(R.id.expendable_list);
        // The list fills asynchronously, so this waits for at least one group before the final
        // layout.
        idleUntil(() -> listView.getExpandableListAdapter().getGroupCount() > 0);
        layout(home);
        return listView;
    }

    public static View cell(Topic3Activity page, int position) {
        ViewPager pager = page.findViewById(R.id.viewpager);
        // Needs layout to have built the fragment at that position, which goTo and awaitLoaded do.
        return ((TopicPagerAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    /** Chooses an option of the question at the page's current position. */
    public static void chooseOption(Topic3Activity page, int option) {
        LinearLayout options = cell(page, page.getCurrentPosition()).findViewById(R.id.ll_topic_main);
        // Options are children in order: the tests show 0 choosing A, 1 choosing B and 2 choosing
        // C.
        options.getChildAt(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the page's questions in turn with the given options (-1 leaves a question unanswered). */
    public static void answerInTurn(Topic3Activity page, int... options) {
        for (int i = 0; i < options.length; i++) {
            goTo(page, i);
            if (options[i] >= 0) {
                chooseOption(page, options[i]);
            }
        }
    }

    public static void goTo(Topic3Activity page, int position) {
        // Moves without animation, then lays out so the new position's cell exists before anything
        // reads it.
        page.setPosition(position, false);
        layout(page);
    }

    /** The bottom bar's function views, in bar order (spacers included). */
    public static View function(Topic3Activity page, int index) {
        // The index counts ll_bottom's child containers, and the function view is each container's
        // first child.
        ViewGroup container = (ViewGroup) ((LinearLayout) page.findViewById(R.id.ll_bottom)).getChildAt(index);
        return container.getChildAt(0);
    }

    /** Clicks a child row of an expandable list the way a tap does. */
    public static void clickChild(ExpandableListView list, int group, int child) {
        // The group has to be expanded first, or the child has no flat position.
        list.expandGroup(group);
        // performItemClick takes a position in the flat list of visible group and child rows, not
        // the group and child pair.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A row built by the adapter is passed as the clicked view, so the list's own rows need
        // not be laid out.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, flat, list.getExpandableListAdapter().getChildId(group, child));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the answers, favourites and wrong-set changes handed to the writer are stored. */
    public static void awaitWrites() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Queues a countdown with the writer, so the wait ends when the writer runs it.
        TopicDataSerializer.post(done::countDown);
        // The wait stops after 10 seconds. Its result is not checked, so a timeout returns without
        // failing.
        done.await(10, TimeUnit.SECONDS);
    }

    private TopicPages() {
    }
}
