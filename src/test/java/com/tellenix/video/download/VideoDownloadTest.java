package com.tellenix.video.download;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.tellenix.page.videoclass.VideoClassPageTest.text;
import static com.tellenix.video.download.DownloadTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private final DownloadTestSupport system = new DownloadTestSupport();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        UserInfoManager.getInstance(app()).login("paid_user", false);
        DownloadTestSupport.network(ConnectivityManager.TYPE_WIFI, true);
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the class page's download chooser and taps the video's row. */
    private void chooseOnClassPage(int group, int child) throws Exception {
        AppComponent.obtain(app()).getPageNavigator().startVideoClass(app(), "class01", null);
        long t0 = System.currentTimeMillis();
        final View root = open(VideoClassActivity.class).findViewById(android.R.id.content);
        System.out.println("T open " + (System.currentTimeMillis() - t0));
        idleUntil(() -> root.findViewById(R.id.ib_download).isShown() || text(root, R.id.chapterNameText).length() > 0);
        System.out.println("T loaded " + (System.currentTimeMillis() - t0));
        root.findViewById(R.id.ib_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = root.findViewById(R.id.elv_download);
        list.expandGroup(group);
        System.out.println("T expanded " + (System.currentTimeMillis() - t0));
        layout(list);
        System.out.println("T laid " + (System.currentTimeMillis() - t0));
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.ll_video_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VideoDownloadInfo record(String videoId) {
        return VideoDBManager.getInstance(app()).queryDownloadInfo(videoId);
    }

    private static String titleOf(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void chosenVideoDownloadsEncodedShowsUnderItsClassAndPlaysOffline() throws Exception {
        long t0 = System.currentTimeMillis();
        chooseOnClassPage(0, 0);
        System.out.println("T chooser " + (System.currentTimeMillis() - t0));
        system.runService();
        final NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1
                && titleOf(shadowOf(notifications).getAllNotifications().get(0)).equals("正在缓存1个视频"));

        idleUntil(() -> record("cc0001") != null && record("cc0001").getDownloadStatus() == DownloadStatus.Finished);
        System.out.println("T finished " + (System.currentTimeMillis() - t0));
        File file = VideoUtil.getVideoFileById("cc0001");
        assertEquals(12582912, file.length());
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(head);
        }
        assertFalse("encoded", new String(head, 4, 4, "ISO-8859-1").equals("ftyp"));
        assertEquals("class01", record("cc0001").getClassId());

        System.out.println("T checked " + (System.currentTimeMillis() - t0));
        idleUntil(() -> titleOf(shadowOf(notifications).getAllNotifications().get(0)).equals("缓存完成"));
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        VideoDownloadActivity manager = Robolectric.buildActivity(VideoDownloadActivity.class, tap).setup().get();
        final RecyclerView classes = manager.findViewById(R.id.recyclerView);
        idleUntil(() -> classes.getAdapter().getItemCount() == 1);
        layout(classes);
        assertEquals("基础护理学", text(classes.getChildAt(0), R.id.tv_class_name));
        classes.getChildAt(0).findViewById(R.id.rl_class).performClick();

        System.out.println("T manager " + (System.currentTimeMillis() - t0));
        final VideoDownloadedActivity downloaded = open(VideoDownloadedActivity.class);
        final ExpandableListView chapters = downloaded.findViewById(R.id.expandablelistview);
        idleUntil(() -> chapters.getExpandableListAdapter() != null && chapters.getExpandableListAdapter().getGroupCount() == 1);
        layout(chapters);
        assertEquals("第一章 绪论", text(chapters.getChildAt(0), R.id.tv_chapter_name));
        assertEquals("绪论", text(chapters.getChildAt(1), R.id.tv_title));
        chapters.performItemClick(chapters.getChildAt(1), 1, 0);

        System.out.println("T downloaded " + (System.currentTimeMillis() - t0));
        FullScreenVideoActivity player = open(FullScreenVideoActivity.class);
        View playerRoot = player.findViewById(android.R.id.content);
        idleUntil(() -> "05:00".equals(text(playerRoot, oblelio.android.cvplayer.R.id.cv_duration)));
        assertEquals("离线播放", text(playerRoot, oblelio.android.cvplayer.R.id.cv_definition));
    }
}
