/*
 * Covers video downloads end to end: choosing a video on the class page, pausing and resuming,
 * failing and retrying, bulk pause, start and cancel, pausing on Wi-Fi loss or a product change,
 * and mobile-data consent. It also checks a few queue, record and adapter edge cases. Every test
 * logs in paid_user on Wi-Fi after StandInServer.start(). Starting a download only records a
 * service intent, so tests call system.runService() after each start to deliver it. They then wait
 * for the status either in the database through record() or in VideoDownloadManager's in-memory
 * list through status().
 */
package com.tellenix.video.download;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.tellenix.page.videoclass.VideoClassPageTest.text;
import static com.tellenix.video.download.DownloadTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.sytatia.escode.R;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.UserInfoManager;
import com.tellenix.page.videoclass.VideoClassActivity;
import com.tellenix.page.videoguide.FullScreenVideoActivity;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.ui.activity.VideoDownloadedActivity;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoUtil;
import com.tellenix.bean.VideoClass;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.adapter.DownloadPagerAdapter;
import com.tellenix.ui.adapter.VideoSelectDownloadAdapter;
import com.tellenix.video.util.MediaEncrypt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    /**
     * A new instance per test, so the service and its start ids never carry over between tests.
     */
    private final DownloadTestSupport system = new DownloadTestSupport();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        UserInfoManager.getInstance(app()).login("paid_user", false);
        DownloadTestSupport.network(ConnectivityManager.TYPE_WIFI, true);
    }

    /**
     * Takes the next activity the app started, asserts its class and builds it with that same
     * intent so its extras arrive. It throws if nothing was started.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the class page's download chooser and taps the video's row. */
    private void chooseOnClassPage(int group, int child) throws Exception {
        AppComponent.obtain(app()).getPageNavigator().startVideoClass(app(), "class01", null);
        final View root = open(VideoClassActivity.class).findViewById(android.R.id.content);
        // Chapter data loads asynchronously; the download button is tapped only after the chapter
        // name has appeared.
        idleUntil(() -> text(root, R.id.chapterNameText).length() > 0);
        root.findViewById(R.id.ib_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = root.findViewById(R.id.elv_download);
        list.expandGroup(group);
        layout(list);
        // getChildAt counts only the rows on screen, so the flat list position is made relative to
        // the first visible one. For example, group 0, child 0 expanded is flat position 1, which
        // is child view 1 when the list starts at row 0.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.ll_video_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null while no row exists for the id, which the tests read both as not written yet
     * and as deleted.
     */
    private static VideoDownloadInfo record(String videoId) {
        return VideoDBManager.getInstance(app()).queryDownloadInfo(videoId);
    }

    private static String titleOf(Notification notification) {
        // String.valueOf turns a missing title into the text null, so the comparison in idleUntil
        // does not throw.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void chosenVideoDownloadsEncodedShowsUnderItsClassAndPlaysOffline() throws Exception {
        chooseOnClassPage(0, 0);
        system.runService();
        final NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1
                && titleOf(shadowOf(notifications).getAllNotifications().get(0)).equals("正在缓存1个视频"));
        // The notification's tap intent is kept so the manager can later be opened exactly as a
        // user tap would open it.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        idleUntil(() -> record("cc0001") != null && record("cc0001").getDownloadStatus() == DownloadStatus.Finished);
        File file = VideoUtil.getVideoFileById("cc0001");
        // The full video is 12582912 bytes, which is 12 MiB.
        assertEquals(12582912, file.length());
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(head);
        }
        // Bytes 4 to 7 of an MP4 file normally read ftyp. The stored file must not show that,
        // which proves it is kept encoded on disk. ISO-8859-1 maps each byte to one character.
        assertFalse("encoded", new String(head, 4, 4, "ISO-8859-1").equals("ftyp"));
        assertEquals("class01", record("cc0001").getClassId());
        VideoDownloadActivity manager = Robolectric.buildActivity(VideoDownloadActivity.class, tap).setup().get();
        final RecyclerView classes = manager.findViewById(R.id.recyclerView);
        // The manager's list shows one entry per class with downloads, and here that is just
        // class01.
        idleUntil(() -> classes.getAdapter().getItemCount() == 1);
        layout(classes);
        assertEquals("基础护理学", text(classes.getChildAt(0), R.id.tv_class_name));
        classes.getChildAt(0).findViewById(R.id.rl_class).performClick();
        final VideoDownloadedActivity downloaded = open(VideoDownloadedActivity.class);
        final ExpandableListView chapters = downloaded.findViewById(R.id.expandablelistview);
        idleUntil(() -> chapters.getExpandableListAdapter() != null && chapters.getExpandableListAdapter().getGroupCount() == 1);
        layout(chapters);
        assertEquals("第一章 绪论", text(chapters.getChildAt(0), R.id.tv_chapter_name));
        assertEquals("绪论", text(chapters.getChildAt(1), R.id.tv_title));
        // Position 1 is the first video under chapter group 0; row 0 is the chapter header.
        chapters.performItemClick(chapters.getChildAt(1), 1, 0);
        FullScreenVideoActivity player = open(FullScreenVideoActivity.class);
        View playerRoot = player.findViewById(android.R.id.content);
        // The duration appears only once the local file has been prepared. The definition label
        // then marks the playback as offline.
        idleUntil(() -> "05:00".equals(text(playerRoot, oblelio.android.cvplayer.R.id.cv_duration)));
        assertEquals("离线播放", text(playerRoot, oblelio.android.cvplayer.R.id.cv_definition));
    }

    /** Starts the download as the class page does, for a video of class01 the user may download. */
    private void download(String videoId, String chapterId) {
        // This builds only the fields the download path reads. setRole(1) is passed through as it
        // stands, and the return value true is the Wi-Fi case of startSingleFileDownload.
        VideoClass.Video video = new VideoClass.Video();
        video.setPolyvId(videoId);
        video.setTitle(videoId);
        video.setChapterId(chapterId);
        video.setClassId("class01");
        video.setClassName("基础护理学");
        video.setRole(1);
        assertTrue(VideoDownloadService.startSingleFileDownload(app(), video, Action4DownloadVideo.SingleFile.Download));
        system.runService();
    }

    private RecyclerView downloadingTab() throws Exception {
        // The manager is opened without an intent and switched to page 1. Idling lets that page's
        // fragment create its view before its list is read.
        VideoDownloadActivity manager = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        ViewPager pager = manager.findViewById(R.id.viewpager_download);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadPagerAdapter adapter = (DownloadPagerAdapter) pager.getAdapter();
        return adapter.getItem(1).getView().findViewById(R.id.recyclerView);
    }

    private static String rowSpeed(RecyclerView rows, int position) {
        layout(rows);
        // The speed column also carries status text such as the paused label or an error message,
        // so it works as the row's state indicator.
        return text(rows.findViewHolderForAdapterPosition(position).itemView, R.id.tv_downloading_speed);
    }

    private static void tapRow(RecyclerView rows, int position) {
        layout(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void downloadingRowPausesAndResumesToTheWholeFile() throws Exception {
        download("cc0003", "ch02");
        final RecyclerView rows = downloadingTab();
        // A value ending in /s means the row is actively downloading.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rowSpeed(rows, 0).endsWith("/s"));
        // Tapping a downloading row sends a pause intent, and runService delivers it.
        tapRow(rows, 0);
        system.runService();
        idleUntil(() -> "已暂停".equals(rowSpeed(rows, 0)) && record("cc0003").getDownloadStatus() == DownloadStatus.Paused);
        long paused = VideoUtil.getVideoFileById("cc0003").length();
        // The paused file has to be partial: more than 0 bytes and less than the full 20971520 (20
        // MiB).
        assertTrue(paused > 0 && paused < 20971520);

        tapRow(rows, 0);
        system.runService();
        // A finished download leaves the downloading tab, so an empty list marks completion.
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(DownloadStatus.Finished, record("cc0003").getDownloadStatus());
        File file = VideoUtil.getVideoFileById("cc0003");
        assertEquals(20971520, file.length());
        // the served bytes run i % 251 after the header: the resumed part joins at the right place
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The check reads the byte before the join, the byte at the join and the last byte.
            // For a pause at 1000 the expected values are 999 % 251 = 246 and 1000 % 251 = 247;
            // the last byte should be 20971519 % 251 = 218.
            for (long at : new long[]{paused - 1, paused, 20971519}) {
                in.seek(at);
                assertEquals(at % 251, in.read());
            }
        }
    }

    @Test
    public void videoTheAccountCannotServeFailsAndRetriesFromItsRow() throws Exception {
        download("room01_rec01", "ch02");
        final RecyclerView rows = downloadingTab();
        // This id is one the logged-in account cannot fetch, so the row shows the invalid-video
        // text and the record is stored as Error.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && "视频无效，无法下载".equals(rowSpeed(rows, 0)));
        assertEquals(DownloadStatus.Error, record("room01_rec01").getDownloadStatus());
        // Tapping an Error row retries. The retry counter goes to 1, and the video ends in Error
        // again.
        tapRow(rows, 0);
        system.runService();
        idleUntil(() -> record("room01_rec01").getErrorRetryTimes() == 1 && record("room01_rec01").getDownloadStatus() == DownloadStatus.Error);
    }

    private static DownloadStatus status(String videoId) {
        // Reads the manager's in-memory list instead of the database and returns null once the
        // video is no longer in it, for example after a cancel.
        for (VideoDownloadInfo info : VideoDownloadManager.getInstance().getDownloadingInfos()) {
            if (info.getVideoId().equals(videoId)) {
                return info.getDownloadStatus();
            }
        }
        return null;
    }

    private static boolean both(DownloadStatus one, DownloadStatus other) {
        return status("cc0003") == one && status("cc0002") == other;
    }

    @Test
    public void allDownloadsPauseStartAndCancelAndPauseOnWifiLossOrProductChange() throws Exception {
        download("cc0003", "ch02");
        download("cc0002", "ch01");
        // Only one video downloads at a time: cc0003 was queued first, so cc0002 waits.
        idleUntil(() -> both(DownloadStatus.Downloading, DownloadStatus.Waiting));

        VideoDownloadService.startAllFilesDownload(app(), Action4DownloadVideo.AllFiles.PauseAll);
        system.runService();
        idleUntil(() -> both(DownloadStatus.Paused, DownloadStatus.Paused));
        VideoDownloadService.startAllFilesDownload(app(), Action4DownloadVideo.AllFiles.StartAll);
        system.runService();
        idleUntil(() -> both(DownloadStatus.Downloading, DownloadStatus.Waiting));

        // The network state is changed before the broadcast so that the receiver reads Wi-Fi as
        // already lost.
        DownloadTestSupport.network(ConnectivityManager.TYPE_WIFI, false);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> both(DownloadStatus.Paused, DownloadStatus.Paused) && "WiFi已断开，下载已暂停".equals(ShadowToast.getTextOfLatestToast()));

        DownloadTestSupport.network(ConnectivityManager.TYPE_WIFI, true);
        VideoDownloadService.startAllFilesDownload(app(), Action4DownloadVideo.AllFiles.StartAll);
        system.runService();
        idleUntil(() -> both(DownloadStatus.Downloading, DownloadStatus.Waiting));
        // Switching the product pauses both downloads with no service intent involved.
        AppProductManager.getInstance(app()).selectProduct(AppProduct.ZHUGUANHUSHI);
        idleUntil(() -> both(DownloadStatus.Paused, DownloadStatus.Paused));

        VideoDownloadService.startAllFilesDownload(app(), Action4DownloadVideo.AllFiles.CancelAll);
        system.runService();
        // CancelAll removes both videos from the manager list and from the database, and deletes
        // the partial file.
        idleUntil(() -> both(null, null) && record("cc0003") == null && record("cc0002") == null);
        assertFalse(VideoUtil.getVideoFileById("cc0003").exists());
    }

    @Test
    public void downloadOnMobileDataWaitsForTheUsersConsent() throws Exception {
        DownloadTestSupport.network(ConnectivityManager.TYPE_MOBILE, true);
        VideoClass.Video video = new VideoClass.Video();
        video.setPolyvId("cc0001");
        video.setRole(1);
        Activity activity = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        // On mobile data the call returns false and starts nothing; it shows a confirmation dialog
        // instead.
        assertFalse(VideoDownloadService.startSingleFileDownload(activity, video, Action4DownloadVideo.SingleFile.Download));
        assertNull(shadowOf(app()).getNextStartedService());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive answer starts the service.
        assertNotNull(shadowOf(app()).getNextStartedService());

        DownloadTestSupport.network(ConnectivityManager.TYPE_WIFI, false);
        // With Wi-Fi off there is no active network at all, so the call again returns false and no
        // service is started.
        assertFalse(VideoDownloadService.startSingleFileDownload(activity, video, Action4DownloadVideo.SingleFile.Download));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void serviceStoppedBeforeItsWorkerStartsEndsCleanly() {
        synchronized (VideoDownloadManager.class) { // the worker's first task waits for the manager
            // destroy runs while the worker is held back, and the test passes when it returns
            // instead of blocking on that worker.
            Robolectric.buildService(VideoDownloadService.class).create().destroy();
        }
    }

    private static VideoDownloadInfo finished(String videoId) {
        VideoDownloadInfo info = new VideoDownloadInfo(videoId, videoId);
        info.setDownloadStatus(DownloadStatus.Finished);
        return info;
    }

    @Test
    public void idleQueueStillWritesTheDownloadsFinishedBehindItsRefresh() throws Exception {
        VideoDownloadQueue queue = new VideoDownloadQueue(app(), VideoDownloadManager.getInstance(), VideoDBManager.getInstance(app()));
        // An empty file gives cc0001's encryption step something to open.
        new FileOutputStream(VideoUtil.getVideoFileById("cc0001")).close();
        synchronized (MediaEncrypt.class) { // the worker waits in the first file's encryption
            queue.sync2DB("status", finished("cc0001"));
            queue.refresh();
            queue.sync2DB("status", finished("cc0002"));
        }
        // Once the lock is released, the write queued behind refresh must still reach the
        // database, along with the first one.
        idleUntil(() -> record("cc0002") != null);
        assertNotNull(record("cc0001"));
    }

    @Test
    public void recordCopiesOntoAnotherBeforeItsStatusIsRead() {
        VideoDownloadInfo target = finished("cc0001");
        VideoDownloadInfo fresh = new VideoDownloadInfo("cc0002", "护理程序");
        fresh.setClassName("基础护理学");
        // Properties flow from fresh onto the argument, so the target picks up the class name of
        // the record this is called on.
        fresh.copyProperties(target);
        assertEquals("基础护理学", target.getClassName());
    }

    @Test
    public void closedChooserAdapterHearsNoMoreDownloads() {
        final boolean[] heard = new boolean[1];
        // Any status callback that reaches this adapter flips the flag.
        VideoSelectDownloadAdapter adapter = new VideoSelectDownloadAdapter(0, new ArrayList<>(), new ConcurrentHashMap<>()) {
            @Override
            public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info) {
                heard[0] = true;
            }
        };
        adapter.unregisterObservers();
        // After unregistering, a status change sent through the manager, with the main looper
        // idled so any posted delivery runs, must not reach the adapter.
        VideoDownloadManager.getInstance().notifyStatusChange(finished("cc0001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard[0]);
    }
}
