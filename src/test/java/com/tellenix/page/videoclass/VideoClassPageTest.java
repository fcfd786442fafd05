/*
 * Exercises the video class page end to end under Robolectric, with StandInServer started before
 * every test. The page navigator builds the start intent and the activity is set up from it. Each
 * test then waits for the player to report a duration before it drives play, seek, speed, chapter
 * and overlay switching, the back stack and player listeners. Played time moves forward through
 * play(), which advances the main looper's clock. The static helpers text, awaitDuration and play
 * are also used by the full-screen video test, and so is seekBarTo.
 */
package com.tellenix.page.videoclass;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import oblelio.android.cvplayer.PlayerConfig;
import oblelio.android.cvplayer.PlayerEventDispatcher;
import oblelio.android.cvplayer.R;
import oblelio.android.cvplayer.view.CVTouchListenerRelativeLayout;

@RunWith(RobolectricTestRunner.class)
public class VideoClassPageTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Starts the class through the app's navigator and asserts that the queued intent targets
     * VideoClassActivity. It then builds the activity from that intent and takes it through
     * create, start and resume with setup().
     */
    private VideoClassActivity open(String classId) throws Exception {
        AppComponent.obtain(app()).getPageNavigator().startVideoClass(app(), classId, null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoClassActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoClassActivity.class, intent).setup().get();
    }

    /**
     * Reads a TextView's text by id under root. String.valueOf turns a null text into the string
     * "null" instead of throwing.
     */
    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Waits until the player shows the duration, i.e. the stand-in player has opened the media. */
    public static void awaitDuration(final View root, final String duration) throws Exception {
        // idleUntil keeps checking the duration label. Every playing test waits here first, so its
        // position checks start from an opened video.
        idleUntil(() -> duration.equals(text(root, R.id.cv_duration)));
    }

    /**
     * Advances the main looper's clock by ms, which is how these tests let the video play.
     */
    public static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Replays a user drag in the order a real SeekBar reports it: start tracking, then progress
     * marked as from the user, then stop tracking. Calling setProgress alone would report fromUser
     * as false to the page's listener. Idling afterwards runs whatever work the seek posted.
     */
    public static void seekBarTo(View root, int progress) {
        SeekBar seekBar = root.findViewById(R.id.cv_seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onProgressChanged(seekBar, progress, true);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so the list first
     * gets an exact 480x1600 pass. Without it, findViewHolderForAdapterPosition returns null, and
     * the same happens for any row that lies outside that height.
     */
    static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void navigatorOpensClassAndPlaysFirstVideoWithSeekAndSpeed() throws Exception {
        View root = open("class01").findViewById(android.R.id.content);
        // The first video of class01 opens with a 05:00 duration. While the class loads normally,
        // the back arrow stays GONE; the disabled class below shows it instead.
        awaitDuration(root, "05:00");
        assertEquals("基础护理学:第一章 绪论", text(root, com.sytatia.escode.R.id.chapterNameText));
        assertEquals("绪论", text(root, R.id.cv_title));
        assertEquals("高清", text(root, R.id.cv_definition));
        assertEquals(View.GONE, root.findViewById(com.sytatia.escode.R.id.iv_back).getVisibility());

        play(3000);
        assertEquals("00:03", text(root, R.id.cv_position));

        // The assertion implies that progress is a percentage of the duration: 50 of 300 s is 150
        // s, and one more second of play shows 02:31.
        seekBarTo(root, 50);
        play(1000);
        assertEquals("02:31", text(root, R.id.cv_position));

        root.findViewById(R.id.cv_speed).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Row 4 of the speed popup selects 2x. PlayerConfig then holds that speed for the whole
        // app.
        clickRow((RecyclerView) popup.getContentView().findViewById(R.id.recycler_view), 4);
        assertEquals(2f, PlayerConfig.getPlayBackSpeed(app()), 0f);
        int before = seconds(text(root, R.id.cv_position));
        play(4000);
        // at 2x, 4 s of playing move the position by 8 s (the display ticks every 500 ms)
        assertTrue(seconds(text(root, R.id.cv_position)) - before >= 7);
    }

    /**
     * Converts an mm:ss label to seconds, for example "02:31" gives 2*60+31 = 151. A label without
     * a colon throws on parts[1].
     */
    private static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void trialVideoStopsAtItsLimitAndLockedVideoCannotPlay() throws Exception {
        View root = open("class01").findViewById(android.R.id.content);
        awaitDuration(root, "05:00");
        RecyclerView videos = root.findViewById(com.sytatia.escode.R.id.rv_chapter_videos);
        // Row 1 of the chapter list is a trial video of 07:00. After 31 s of play it shows the
        // trial-ended message, and its position must stay the same through 5 more seconds.
        clickRow(videos, 1);
        awaitDuration(root, "07:00");
        play(31000);
        assertEquals("试听结束，请购买", text(root, R.id.cv_function_message));
        String stopped = text(root, R.id.cv_position);
        play(5000);
        assertEquals(stopped, text(root, R.id.cv_position));

        // Tapping the top bar opens the overlay list. Its row 1 is a locked video, and selecting
        // it shows the no-permission message.
        root.findViewById(com.sytatia.escode.R.id.ll_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow((RecyclerView) root.findViewById(com.sytatia.escode.R.id.rv_overlay_list), 1);
        idleUntil(() -> "无权限播放，需购买".equals(text(root, R.id.cv_function_message)));
        // a drag with no duration known still ends the seek
        seekBarTo(root, 50);
        // After that seek, no popup may be left showing, and the chapter title must name chapter
        // two. The message layer, two parents above the message text, must stay visible.
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        assertEquals("基础护理学:第二章 护理程序", text(root, com.sytatia.escode.R.id.chapterNameText));
        assertEquals(View.VISIBLE, ((ViewGroup) root.findViewById(R.id.cv_function_message).getParent().getParent()).getVisibility());
    }

    @Test
    public void pageOnTheBackStackDropsItsObserversAndPlaysAgainOnReturn() throws Exception {
        VideoClassActivity activity = open("class01");
        View root = activity.findViewById(android.R.id.content);
        awaitDuration(root, "05:00");
        // The ViewModel is scoped to the activity, so it can still be checked after the page's
        // view is replaced by an empty Fragment on the back stack. While the page is hidden,
        // neither viewState nor currentChapter may keep an observer.
        VideoClassViewModel model = ViewModelProviders.of(activity).get(VideoClassViewModel.class);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(model.viewState.hasObservers() || model.currentChapter.hasObservers());
        // Popping the back stack brings the page back, and it must open the media again and report
        // 05:00.
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        awaitDuration(root, "05:00");
    }

    @Test
    public void listenersMayLeaveInTheirCallbackAndHearOneTickPerSecondAndNoErrorOnASwitch() throws Exception {
        VideoClassActivity activity = open("class01");
        View root = activity.findViewById(android.R.id.content);
        awaitDuration(root, "05:00");
        // Three listeners go on the player's dispatcher: a tick counter, one that removes itself
        // inside its own callback, and an error counter. Dispatch has to keep going through that
        // removal.
        final PlayerEventDispatcher events = ViewModelProviders.of(activity).get(VideoClassViewModel.class).player.getEventDispatcher();
        final AtomicInteger ticks = new AtomicInteger();
        final AtomicInteger errors = new AtomicInteger();
        events.addProgressListener((videoId, position, duration) -> ticks.incrementAndGet());
        events.addProgressListener(new PlayerEventDispatcher.ProgressListener() {
            @Override
            public void onProgress(String videoId, long currentPosition, long duration) {
                events.removeProgressListener(this);
            }
        });
        events.addErrorListener((videoIndex, videoId) -> errors.incrementAndGet());
        // pause and play again within one tick
        root.findViewById(R.id.cv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.cv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The short real sleeps give work outside the main looper time to finish, once before the
        // count is reset and once before it is read.
        Thread.sleep(200);
        ticks.set(0);
        play(3000);
        clickRow((RecyclerView) root.findViewById(com.sytatia.escode.R.id.rv_chapter_videos), 1);
        awaitDuration(root, "07:00");
        Thread.sleep(200);
        // 3 s of play at one tick per second gives about 3 ticks. The 2 to 4 window allows for
        // where the ticks fall against the reset and the switch to video 1. No error may be
        // reported during the switch.
        assertTrue(String.valueOf(ticks), ticks.get() >= 2 && ticks.get() <= 4);
        assertEquals(0, errors.get());
    }

    @Test
    public void taggedViewInsideAnUntaggedGroupIsANoTouchArea() {
        // Built by hand, without the player. The group covers 0-200 in the layout and the tagged
        // view covers 0-100 inside it. The tag is the library's no-touch string resource.
        CVTouchListenerRelativeLayout layout = new CVTouchListenerRelativeLayout(app());
        FrameLayout group = new FrameLayout(app());
        View tagged = new View(app());
        tagged.setTag(app().getString(R.string.cv_unable_OnTouch));
        group.addView(tagged, new FrameLayout.LayoutParams(100, 100));
        layout.addView(group, new ViewGroup.LayoutParams(200, 200));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);
        final List<String> touches = new ArrayList<>();
        layout.setTouchListener(new CVTouchListenerRelativeLayout.TouchListener() {
            @Override
            public void onUnableAreaTouch(MotionEvent event) {
                touches.add("unable");
            }

            @Override
            public void onAreaTouch(MotionEvent event) {
                touches.add("area");
            }
        });
        // A down at (50,50) lands on the tagged view, so it counts as a no-touch area even though
        // its parent group has no tag. A down at (300,300) is outside the group and counts as a
        // normal touch.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        assertEquals(Arrays.asList("unable", "area"), touches);
    }

    @Test
    public void disabledClassShowsExpiredOrDisabled() throws Exception {
        // class02 loads as disabled. The state layout must come to show the expired-or-disabled
        // text, and the back arrow is VISIBLE, unlike the GONE arrow of a class that plays.
        View root = open("class02").findViewById(android.R.id.content);
        final StateFrameLayout state = root.findViewById(com.sytatia.escode.R.id.state_frame_layout);
        idleUntil(() -> viewWithText(state, "课程过期或者已经被停用"));
        assertEquals(View.VISIBLE, root.findViewById(com.sytatia.escode.R.id.iv_back).getVisibility());
    }

    /**
     * Searches depth first from view for a TextView whose text equals text exactly. It returns
     * true on the first match and false when no view in the tree has that text.
     */
    static boolean viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (viewWithText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
