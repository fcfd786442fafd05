/*
 * Drives LiveActivity under Robolectric against StandInServer. enter builds the room's intent from
 * its ARouter route, swaps in a HeldTimer before setup so delayed tasks are recorded rather than
 * run, and waits for the login's answer. enterPlaying then hands the video view a surface and
 * waits for playback. Tests read the activity's fields and views, click through dialogs, popups
 * and toasts, and advance the main looper's clock with idleFor where the room relies on timers.
 * Every controller entered is kept in opened so the After method can shut it down.
 */
package com.tellenix.bokecc_live_new.activity;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.bokecc_live_new.R;
import com.tellenix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /** Holds the room's timed tasks with their delays instead of waiting for them. */
    static class HeldTimer extends Timer {
        /**
         * Insertion-ordered, so tasks stay in scheduling order. Tests run a held task by calling
         * its run() themselves.
         */
        final Map<TimerTask, Long> tasks = new LinkedHashMap<>();

        @Override
        public void schedule(TimerTask task, long delay) {
            // Records the task without calling super, so no timer thread ever runs it.
            tasks.put(task, delay);
        }
    }

    private final List<ActivityController<LiveActivity>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /** Leaves the rooms, so the live SDK forgets their listeners. */
    @After
    public void leaveRooms() {
        for (ActivityController<LiveActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the room through its route, as SplashActivity opens routes, and waits for the login's answer. */
    private ActivityController<LiveActivity> enter(String roomId, String username, String liveId, long endTime) throws Exception {
        Postcard postcard = ARouter.getInstance().build("/bokecc_live_new/live_room")
                .withString("cc_id", "cc01").withString("room_id", roomId).withString("username", username)
                .withString("password", "secret").withString("nick_name", "小明").withString("everstar_live_id", liveId)
                .withLong("live_end_time", endTime).withString("live_teacher_name", "王老师");
        // completion looks the path up in ARouter's route table and fills in the postcard's
        // destination class and extras used on the next line.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(app(), postcard.getDestination()).putExtras(postcard.getExtras());
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent);
        // Replaced before setup(), because the room schedules its tasks during start-up and the
        // tests read them right after enter returns.
        controller.get().timer = new HeldTimer();
        controller.setup();
        opened.add(controller);
        final LiveActivity activity = controller.get();
        final LiveViewModel viewModel = ViewModelProviders.of(activity).get(LiveViewModel.class);
        // A non-null portraitViewManager marks a successful login, and a value in
        // exceptionLiveData marks a failed one; either ends the wait.
        idleUntil(() -> activity.portraitViewManager != null || viewModel.exceptionLiveData.getValue() != null);
        return controller;
    }

    /** Enters the room and gives the video view its surface, as the window does; waits until the stream plays. */
    private ActivityController<LiveActivity> enterPlaying(String roomId) throws Exception {
        ActivityController<LiveActivity> controller = enter(roomId, "demo", "live01", 0);
        final LiveActivity activity = controller.get();
        // Calls the surface listener directly with a 1280 × 720 size, since nothing in the test
        // window supplies that surface.
        activity.textureView.onSurfaceTextureAvailable(new SurfaceTexture(false), 1280, 720);
        // Playing means the loading overlay is gone and the portrait status view is shown.
        idleUntil(() -> activity.rlLoading.getVisibility() == View.GONE && activity.findViewById(R.id.tv_portrati_live_status).isShown());
        return controller;
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, so timed hiding and
        // stream-end checks happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 480 × 800 layout pass creates the holders that findViewHolderForAdapterPosition
        // returns. It is repeated before every lookup so rows reflect the latest clicks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void roomLogsInAndShowsTitleViewerCountHistoryAndControlsThatHide() throws Exception {
        LiveActivity activity = enterPlaying("room01").get();
        assertEquals("护理学重点串讲直播", text(activity.mRlTopLayout, R.id.tv_title));
        assertEquals("护理学重点串讲直播", text(activity.mRlTopLayout, R.id.tv_landspace_title));
        // 25 online in the room's data and this viewer
        idleUntil(() -> "26".equals(text(activity.mRlTopLayout, R.id.tv_user_count)));
        RecyclerView chats = activity.findViewById(R.id.live_chat_list);
        assertEquals(3, chats.getAdapter().getItemCount());
        // The history's first and last rows; emoji codes stay as plain text.
        assertEquals("王老师: 同学们好[em2_01]", text(row(chats, 0), R.id.live_chat_text));
        assertEquals("系统消息: 本场直播回放课后可看", text(row(chats, 2), R.id.live_chat_text));

        View topBar = activity.findViewById(R.id.rl_portrait_top_layout);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        // The controls hide after 3000 ms without a touch, and a click on clickView shows them
        // again.
        idleFor(3000);
        assertEquals(View.INVISIBLE, topBar.getVisibility());
        click(activity.clickView);
        assertEquals(View.VISIBLE, topBar.getVisibility());
    }

    @Test
    public void announcementPanelShowsTheRoomsAnnouncementAndClearsTheBadge() throws Exception {
        LiveActivity activity = enterPlaying("room01").get();
        View badge = activity.findViewById(R.id.iv_announce_new);
        // The room's announcement is unread at entry; opening the panel clears the badge to
        // INVISIBLE.
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(activity.findViewById(R.id.tv_announce));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("课后在班级群领取讲义", text(popup.getContentView(), R.id.live_announcement_text));
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void fullScreenChatSentFromLandscapeAppearsInListAndBarrage() throws Exception {
        ActivityController<LiveActivity> controller = enterPlaying("room01");
        LiveActivity activity = controller.get();
        click(activity.findViewById(R.id.iv_full_screen));
        // Requesting landscape does not change the configuration here, so the qualifiers are
        // switched and the configuration change is delivered by hand.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.VISIBLE, activity.rlLandscapeLayout.getVisibility());
        assertEquals(View.GONE, activity.rlPortaritLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mDanMuView.getVisibility());

        click(activity.findViewById(R.id.btn_landscape_send));
        // An empty input is refused with a toast and nothing is sent.
        assertEquals("发送信息不能为空", ShadowToast.getTextOfLatestToast());
        EditText input = activity.findViewById(R.id.id_push_chat_input);
        input.setText("你好");
        // With the cursor at the end of the two characters, the emoji picked next is appended:
        // "你好" followed by the first grid item's code [em2_01].
        input.setSelection(2);
        click(activity.findViewById(R.id.id_push_chat_emoji));
        GridView emojis = activity.findViewById(R.id.id_push_emoji_grid);
        assertEquals(View.VISIBLE, emojis.getVisibility());
        emojis.performItemClick(null, 0, 0);
        click(activity.findViewById(R.id.btn_landscape_send));
        final RecyclerView chats = activity.findViewById(R.id.live_chat_list);
        // Three history rows plus the one just sent; the sent message arrives asynchronously,
        // hence the wait.
        idleUntil(() -> chats.getAdapter().getItemCount() == 4);
        assertEquals("小明: 你好[em2_01]", text(row(chats, 3), R.id.live_chat_text));
        assertEquals("", input.getText().toString());
        // Drawing the barrage onto a 400 × 200 bitmap lets the shadow canvas record each text it
        // draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        activity.mDanMuView.draw(canvas);
        // the history's two messages and the one just sent cross the barrage
        assertEquals(3, shadowOf(canvas).getTextHistoryCount());
        // The barrage text has no space after the colon, unlike the chat row.
        assertEquals("小明:你好[em2_01]", shadowOf(canvas).getDrawnTextEvent(2).text);

        click(activity.findViewById(R.id.iv_barrage_status));
        assertEquals("弹幕已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.mDanMuView.getVisibility());
        // back in landscape returns to portrait
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void linePopupSwitchesTheLine() throws Exception {
        LiveActivity activity = enterPlaying("room01").get();
        click(activity.findViewById(R.id.iv_more));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        RecyclerView qualities = popup.getContentView().findViewById(R.id.quality_recyclerview);
        assertEquals("标清", text(row(qualities, 1), R.id.live_chip_text));
        RecyclerView lines = popup.getContentView().findViewById(R.id.source_recyclerview);
        assertEquals(2, lines.getAdapter().getItemCount());
        click(row(lines, 1));
        assertEquals("切换到线路2", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertFalse(popup.isShowing());

        int selected = ContextCompat.getColor(app(), R.color.live_selected);
        // Selection is shown by text colour: only the chosen line gets live_selected.
        assertEquals(selected, ((TextView) row(lines, 1)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) row(lines, 0)).getCurrentTextColor());
        // the landscape chooser follows
        click(activity.findViewById(R.id.iv_landspace_more));
        RecyclerView landscapeLines = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.source_recyclerview);
        assertNotSame(lines, landscapeLines);
        assertEquals(selected, ((TextView) row(landscapeLines, 1)).getCurrentTextColor());
    }

    @Test
    public void ratingShownBeforeTheEndIsSentOnce() throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(31);
        LiveActivity activity = enter("room01", "rater", "live01", end).get();
        // With 31 minutes left, a delay just under 60000 ms puts the button 30 minutes before the
        // end. The lower bound allows for the time spent entering.
        long delay = ((HeldTimer) activity.timer).tasks.get(activity.showEvaluateButtonTask);
        assertTrue(delay > 50_000 && delay <= 60_000);
        View button = activity.findViewById(R.id.iv_portait_evaluate);
        assertEquals(View.GONE, button.getVisibility());
        // The held task is run by hand. Its visible effect lands through the main looper, so the
        // looper is idled before the check.
        activity.showEvaluateButtonTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        View panel = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals("王老师", text(panel, R.id.live_evaluate_teacher));
        click(panel.findViewById(R.id.live_evaluate_satisfied));
        idleUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful rating, the button is hidden in both orientations.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_landspace_evaluate).getVisibility());

        LiveActivity again = enter("room01", "rater", "live01", end).get();
        // Entering again as the same user and live schedules only the attendance task, so the
        // rating is offered once.
        assertEquals(Collections.singleton(again.uploadRecordTask), ((HeldTimer) again.timer).tasks.keySet());
    }

    @Test
    public void ratingRefusedByTheServerShowsFailure() throws Exception {
        // live99's rating is refused by the server; the button task is run by hand instead of
        // waiting for the hour.
        LiveActivity activity = enter("room01", "rater2", "live99", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)).get();
        activity.showEvaluateButtonTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.iv_portait_evaluate));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.live_evaluate_normal));
        idleUntil(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_portait_evaluate).getVisibility());
    }

    @Test
    public void attendanceIsRecordedOnceTenMinutesIn() throws Exception {
        LiveActivity activity = enter("room01", "recorder", "live01", 0).get();
        Map<TimerTask, Long> tasks = ((HeldTimer) activity.timer).tasks;
        // no end time: no rating button
        assertEquals(1, tasks.size());
        // Attendance is due ten minutes in: 10 × 60000 = 600000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(10), (long) tasks.get(activity.uploadRecordTask));
        activity.uploadRecordTask.run();
        // The record is written in the background, so the wait polls RecordRepository.
        idleUntil(() -> RecordRepository.isRecorded(app(), "recorder", "live01"));

        LiveActivity again = enter("room01", "recorder", "live01", 0).get();
        assertNotNull(again.uploadRecordTask);
        // Already recorded: the task object exists, but nothing is scheduled.
        assertTrue(((HeldTimer) again.timer).tasks.isEmpty());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        LiveActivity activity = enterPlaying("room01").get();
        // Back in portrait asks first, and the landscape layout stays hidden.
        activity.onBackPressed();
        AlertDialog dialog = latestAlert();
        assertEquals("确定要退出直播间吗？", message(dialog));
        assertEquals(View.GONE, activity.rlLandscapeLayout.getVisibility());
        // Negative keeps the room open. The close button leads to the same question, whose
        // positive button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.iv_portrait_live_close));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enteringAgainElsewhereKicksTheFirstRoomOut() throws Exception {
        LiveActivity first = enterPlaying("room01").get();
        // A second entry with the same user and room kicks the first out; the second controller's
        // result is not used.
        enter("room01", "demo", "live01", 0);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "您已被提出直播间".equals(message(latestAlert())));
        AlertDialog dialog = latestAlert();
        // The dialog is not cancellable, so the only way on is its positive button, which finishes
        // the first room.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
    }

    @Test
    public void failedLoginOffersRetryOrLeave() throws Exception {
        // room99 fails to log in; enter returns once exceptionLiveData is set.
        LiveActivity activity = enter("room99", "demo", "live01", 0).get();
        AlertDialog dialog = latestAlert();
        assertEquals("直播间不存在", message(dialog));
        // Positive retries the login, which fails again and shows a new dialog with the same
        // message. The identity check waits for that new dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert() != dialog);
        assertEquals("直播间不存在", message(latestAlert()));
        // Negative on the second dialog finishes the room.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusOverlaysBeforeTheStartAndAtTheStreamEnd() throws Exception {
        LiveActivity waiting = enter("room02", "demo", "live02", 0).get();
        // room02 has not started: the status text shows and the video view stays hidden.
        idleUntil(() -> waiting.tvLiveStatus.isShown());
        assertEquals("直播尚未开始", waiting.tvLiveStatus.getText().toString());
        assertEquals(View.GONE, waiting.textureView.getVisibility());

        LiveActivity ending = enterPlaying("room03").get();
        // room03's stream ends within 21 s of looper time after playback starts. The status then
        // shows and the top bar is hidden.
        idleFor(21000);
        assertEquals("直播已经结束", ending.tvLiveStatus.getText().toString());
        assertEquals(View.VISIBLE, ending.tvLiveStatus.getVisibility());
        assertEquals(View.INVISIBLE, ending.findViewById(R.id.rl_portrait_top_layout).getVisibility());
    }

    @Test
    public void swapWindowsAndSoundOnly() throws Exception {
        LiveActivity activity = enterPlaying("room01").get();
        // The video view's small-window width, taken before the swap.
        int small = activity.textureView.getLayoutParams().width;
        click(activity.findViewById(R.id.iv_switch_window));
        assertEquals(small, activity.docView.getLayoutParams().width);
        // After the swap, the slides take that width and the video fills the width (-1 is
        // MATCH_PARENT).
        assertEquals(-1, activity.textureView.getLayoutParams().width);
        // the slides are in the small window now: their button replaces the camera's
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ppt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_landspace_ppt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_landspace_camera).getVisibility());

        click(activity.findViewById(R.id.iv_camera));
        assertEquals("视频画面已关闭", ShadowToast.getTextOfLatestToast());
        // Turning the camera off hides the video view and the swap button.
        assertEquals(View.GONE, activity.textureView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_switch_window).getVisibility());
    }
}
