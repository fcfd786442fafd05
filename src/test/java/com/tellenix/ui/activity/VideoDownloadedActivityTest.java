/*
 * Robolectric tests of the downloaded-videos page for one class, with a user logged in before each
 * test. The downloaded helper writes a finished download row, with or without its video file, for
 * class01's first chapter. open goes through the download manager's class list into the page and
 * waits until its first group is expanded. The tests tap child rows and press dialog buttons to
 * check refusals, the playlist, deletion during recreation, and edit-mode bulk deletion.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.tellenix.page.videoclass.VideoClassPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.UserInfoManager;
import com.tellenix.standin.StandInServer;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadedActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        UserInfoManager.getInstance(app()).login("paid_user", false);
    }

    /** A finished download of class01's first chapter, made daysAgo days ago by user, with or without its file. */
    private static void downloaded(String videoId, String title, int daysAgo, String user, boolean withFile) throws Exception {
        // Every row shares one class and chapter, so all downloads appear as children of group 0.
        VideoDownloadInfo info = new VideoDownloadInfo(videoId, title);
        info.setClassId("class01");
        info.setClassName("基础护理学");
        info.setChapterId("ch01");
        info.setChapterName("第一章 绪论");
        info.setDownloadUserId(user);
        // The creation time is set daysAgo days back, so 181 lands past the 180-day limit named in
        // the page's message.
        info.setCreateTimeStamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo));
        info.setUpdateTime(info.getCreateTimeStamp());
        info.setFileSize(4096);
        info.setDownloadStatus(DownloadStatus.Finished);
        VideoDBManager.getInstance(app()).insertOrReplace(info);
        if (withFile) {
            // Writing the file is optional, so a row can exist while its file is missing.
            try (FileOutputStream out = new FileOutputStream(VideoUtil.getVideoFileById(videoId))) {
                out.write(new byte[4096]);
            }
        }
    }

    /**
     * Set by open; one test recreates the page through this controller.
     */
    private ActivityController<VideoDownloadedActivity> page;

    /** Opens the class from the download manager's "downloaded" tab. */
    private ExpandableListView open() throws Exception {
        VideoDownloadActivity manager = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        final RecyclerView classes = manager.findViewById(R.id.recyclerView);
        // The class list loads asynchronously; all three helper rows share one class, so one item
        // is expected.
        idleUntil(() -> classes.getAdapter().getItemCount() == 1);
        // The RecyclerView has no child views until it is measured and laid out.
        layout(classes);
        assertEquals("基础护理学", text(classes.getChildAt(0), R.id.tv_class_name));
        classes.getChildAt(0).findViewById(R.id.rl_class).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        page = Robolectric.buildActivity(VideoDownloadedActivity.class, intent).setup();
        final ExpandableListView list = page.get().findViewById(R.id.expandablelistview);
        // The page's adapter arrives asynchronously, and the child rows are only clickable once
        // group 0 is expanded.
        idleUntil(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(0));
        return list;
    }

    private static void layout(View view) {
        // A fixed 480 by 1600 area makes the list create the views that the tests click.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** Taps the child row, returns the dialog it opened and its message. */
    private static String tapChild(ExpandableListView list, int child) {
        clickChild(list, child);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    private static void clickChild(ExpandableListView list, int child) {
        layout(list);
        // A child's flat position counts the group row too, so child 0 of group 0 is flat position
        // 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        // getChildAt takes a view index, so the first visible position is subtracted from the flat
        // position.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void expiredOtherUsersOrMissingFilesRefuseToPlayAndExpiredOneIsDeleted() throws Exception {
        downloaded("cc0001", "绪论", 181, "paid_user", true);
        downloaded("cc0002", "护理程序", 3, "someone_else", true);
        downloaded("cc0004", "基础护理习题", 2, "paid_user", false);
        ExpandableListView list = open();
        // The rows appear in the order they were written: expired, then another user's, then the
        // one without a file.
        assertEquals("此视频文件下载超过180天，已失效，请删除重新下载。", tapChild(list, 0));
        assertEquals("和下载的用户不匹配，无法继续操作,请登录原账户后重试", tapChild(list, 1));
        assertEquals("视频文件不存在，请删除下载记录后重新下载", tapChild(list, 2));
        // None of the three refused taps starts the player.
        assertNull(shadowOf(app()).getNextStartedActivity());

        tapChild(list, 0);
        // The negative button of the expiry dialog leads on to a second dialog, whose positive
        // button deletes the download.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> VideoDBManager.getInstance(app()).queryDownloadInfo("cc0001") == null);
        assertFalse(VideoUtil.getVideoFileById("cc0001").exists());
        // The deleted row's database entry and file go first, then the list reloads from three
        // children to two.
        idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
    }

    @Test
    public void tappedVideoStartsThePlaylistOfPlayableOnes() throws Exception {
        downloaded("cc0001", "绪论", 181, "paid_user", true);
        downloaded("cc0002", "护理程序", 3, "paid_user", true);
        downloaded("cc0004", "基础护理习题", 2, "paid_user", true);
        clickChild(open(), 2);
        Intent play = shadowOf(app()).getNextStartedActivity();
        // cc0001 is past 180 days, so the playlist holds only the two playable videos.
        List<IPageNavigator.PlayerInfo> videos = (List<IPageNavigator.PlayerInfo>) play.getSerializableExtra("player_infos");
        assertEquals(2, videos.size());
        // start_index points into the filtered playlist, so it must select the tapped video
        // cc0004, not the expired one.
        assertEquals("cc0004", videos.get(play.getIntExtra("start_index", -1)).videoId);
    }

    @Test
    public void rotatedPageShowsOneListAndADeleteEndingAfterItIsQuiet() throws Exception {
        downloaded("cc0001", "绪论", 181, "paid_user", true);
        tapChild(open(), 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        synchronized (VideoDownloadManager.class) { // the delete task waits for the manager until the page is rebuilt
            press(DialogInterface.BUTTON_POSITIVE);
            page.recreate();
        }
        idleUntil(() -> VideoDBManager.getInstance(app()).queryDownloadInfo("cc0001") == null);
        // The delete ends after the rebuild, so the test waits briefly and then drains the main
        // looper before counting.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, a single fragment proves the page did not add a second list.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void editModeSelectsAllAndDeletesBoth() throws Exception {
        downloaded("cc0001", "绪论", 1, "paid_user", true);
        downloaded("cc0002", "护理程序", 0, "paid_user", true);
        ExpandableListView list = open();
        View root = list.getRootView();
        Toolbar toolbar = root.findViewById(R.id.tool_bar);
        // Edit mode is entered through the toolbar menu; the visible bottom bar confirms it.
        toolbar.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_bottom).getVisibility());
        // a download's change reloads the list: the checked video stays checked in edit mode
        clickChild(list, 0);
        Object first = list.getExpandableListAdapter().getChild(0, 0);
        // A status change of another download makes the page reload its list into new objects.
        VideoDownloadManager.getInstance().notifyStatusChange(VideoDBManager.getInstance(app()).queryDownloadInfo("cc0002"));
        // The test waits until the row object is replaced, proving the reload happened before
        // checking its flags.
        idleUntil(() -> list.getExpandableListAdapter().getChild(0, 0) != first);
        DownloadedVideoInfo reloaded = (DownloadedVideoInfo) list.getExpandableListAdapter().getChild(0, 0);
        assertTrue(reloaded.isShow && reloaded.isCheck);
        assertEquals("删除（1）", text(root, R.id.tv_del));
        root.findViewById(R.id.tv_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting all raises the count from one to both rows.
        assertEquals("删除（2）", text(root, R.id.tv_del));
        root.findViewById(R.id.tv_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> VideoDBManager.getInstance(app()).getDownloadedInfos().isEmpty());
        assertFalse(VideoUtil.getVideoFileById("cc0001").exists() || VideoUtil.getVideoFileById("cc0002").exists());
        // After deleting everything, edit mode closes and the list has no groups left.
        idleUntil(() -> root.findViewById(R.id.rl_bottom).getVisibility() == View.GONE);
        idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 0);
    }
}
