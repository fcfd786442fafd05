/*
 * Drives the full-screen video activity, which the page navigator starts with a start index and a
 * list of PlayerInfo entries. StandInServer runs for each test, and the player helpers come from
 * VideoClassPageTest. One test covers an encoded downloaded file: it must be decoded on disk while
 * it plays, encoded again after the activity is destroyed, and its position saved and resumed. The
 * others cover moving on to the next entry when a video ends, the error layer and its retry, and
 * keeping a replay's slide WebView on the page that matches the play position.
 */
package com.tellenix.page.videoguide;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.tellenix.page.videoclass.VideoClassPageTest.awaitDuration;
import static com.tellenix.page.videoclass.VideoClassPageTest.play;
import static com.tellenix.page.videoclass.VideoClassPageTest.seekBarTo;
import static com.tellenix.page.videoclass.VideoClassPageTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bokecc.sdk.mobile.live.widget.DocWebView;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.standin.StandInServer;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.MediaEncrypt;
import com.tellenix.video.util.VideoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import oblelio.android.cvplayer.R;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Builds the activity from the intent the navigator queued and takes it through setup(). The
     * controller is returned so that a test can later pause, stop and destroy the activity.
     */
    private ActivityController<FullScreenVideoActivity> open(int start, IPageNavigator.PlayerInfo... infos) {
        AppComponent.obtain(app()).getPageNavigator().startFullScreenVideo(app(), start, Arrays.asList(infos));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup();
    }

    private static View root(ActivityController<FullScreenVideoActivity> controller) {
        return controller.get().findViewById(android.R.id.content);
    }

    /** An MP4 header of the given length: ftyp, moov with mvhd (timescale 1000) and a 640x360 tkhd, then media data. */
    private static byte[] mp4(long durationMs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The 16-byte ftyp box: its size, type and brand, then a zero minor version.
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        // The box sizes add up: moov is its own 8-byte header plus mvhd (108) plus tkhd (92),
        // which makes 208. tkhd is 8 header bytes, 76 zero bytes, then width and height in 16.16
        // fixed point, hence the shift by 16.
        out.writeInt(8 + 108 + 92);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.write(new byte[12]);
        out.writeInt(1000);
        // In mvhd, the 8 header bytes and 12 zero bytes of version, flags and times come before
        // the timescale and duration, so 28 bytes precede the 80 bytes of padding. At timescale
        // 1000, a duration of 120000 is 120 s, which shows as 02:00.
        out.writeInt((int) durationMs);
        out.write(new byte[108 - 28]);
        out.writeInt(92);
        out.writeBytes("tkhd");
        out.write(new byte[76]);
        out.writeInt(640 << 16);
        out.writeInt(360 << 16);
        out.writeInt(8 + 2048);
        out.writeBytes("mdat");
        out.write(new byte[2048]);
        return bytes.toByteArray();
    }

    /**
     * Reads the first 16 bytes of the file, where the tests tell the encoded form from the plain
     * one. A short read fails the assertion.
     */
    private static byte[] head(File file) throws IOException {
        byte[] head = new byte[16];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(16, in.read(head));
        }
        return head;
    }

    @Test
    public void downloadedFileIsDecodedWhileOpenEncodedAfterAndResumed() throws Exception {
        byte[] plain = mp4(120000);
        File file = VideoUtil.getVideoFileById("cc0001");
        Files.write(file.toPath(), plain);
        // Encoding changes the first 16 bytes. This is checked at once, so a later match with the
        // plain bytes shows a real decode.
        MediaEncrypt.encodeVideoFileById("cc0001");
        final byte[] plainHead = Arrays.copyOf(plain, 16);
        assertFalse(Arrays.equals(plainHead, head(file)));
        VideoDownloadInfo download = new VideoDownloadInfo("cc0001", "绪论");
        // A Finished download record for cc0001 makes the player use the local file, and the
        // definition label then shows the offline-play text.
        download.setDownloadStatus(DownloadStatus.Finished);
        VideoDBManager.getInstance(app()).insertOrReplace(download);

        ActivityController<FullScreenVideoActivity> controller = open(0, new IPageNavigator.PlayerInfo("绪论", "cc0001", "ch01"));
        View root = root(controller);
        awaitDuration(root, "02:00");
        assertEquals("离线播放", text(root, R.id.cv_definition));
        // While the activity is open the file is plain on disk. After pause, stop and destroy it
        // gets encoded again, which the test waits for with idleUntil instead of checking at once.
        assertArrayEquals(plainHead, head(file));
        play(5000);
        controller.pause().stop().destroy();
        idleUntil(() -> !Arrays.equals(plainHead, head(file)));

        // Closing after 5 s of play saves position 5000 and duration 120000 ms under chapter ch01
        // and video cc0001. Reopening resumes from there, so one more second shows 00:06.
        VideoPlayInfoBean saved = VideoDBManager.getInstance(app()).queryVideoPlayInfo("ch01", "cc0001");
        assertEquals(5000, saved.getPosition());
        assertEquals(120000, saved.getDuration());

        View again = root(open(0, new IPageNavigator.PlayerInfo("绪论", "cc0001", "ch01")));
        awaitDuration(again, "02:00");
        play(1000);
        assertEquals("00:06", text(again, R.id.cv_position));
    }

    @Test
    public void endOfVideoCountsDownToTheNextAndSavesItCompleted() throws Exception {
        View root = root(open(0, new IPageNavigator.PlayerInfo("绪论", "cc0001", "ch01"),
                new IPageNavigator.PlayerInfo("基础护理习题", "cc0004", "ch01")));
        awaitDuration(root, "05:00");
        // 99 percent of 300 s is 297 s, so 3 s of play reaches the end, and the countdown message
        // names the next entry. Three more seconds start that entry, and its 06:00 duration
        // confirms the switch.
        seekBarTo(root, 99);
        play(3000);
        assertEquals("3秒后播放：基础护理习题", text(root, R.id.cv_function_message));
        play(3000);
        awaitDuration(root, "06:00");
        assertEquals("基础护理习题", text(root, R.id.cv_title));
        // The finished video is saved as completed, with its position reset to 0.
        VideoPlayInfoBean finished = VideoDBManager.getInstance(app()).queryVideoPlayInfo("cc0001");
        assertTrue(finished.isCompleted());
        assertEquals(0, finished.getPosition());
    }

    @Test
    public void unknownVideoShowsErrorWithCodeAndRetries() throws Exception {
        // A video id the server does not know, with a null chapter, brings up the error layer with
        // code 10. The positive button hides the layer and retries, and the same error comes back.
        final View root = root(open(0, new IPageNavigator.PlayerInfo("未知", "nosuchvideo", null)));
        final View function = (View) root.findViewById(R.id.cv_function_message).getParent().getParent();
        idleUntil(() -> function.getVisibility() == View.VISIBLE);
        assertEquals("视频状态异常（错误码：10）", text(root, R.id.cv_function_message));
        root.findViewById(R.id.cv_function_positive).performClick();
        assertEquals(View.GONE, function.getVisibility());
        idleUntil(() -> function.getVisibility() == View.VISIBLE);
        assertEquals("视频状态异常（错误码：10）", text(root, R.id.cv_function_message));
    }

    /**
     * Searches depth first for the first DocWebView under view and returns null when there is
     * none.
     */
    private static DocWebView findDocWebView(View view) {
        if (view instanceof DocWebView) {
            return (DocWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DocWebView found = findDocWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void replayKeepsItsSlidePageInStepWithThePosition() throws Exception {
        View root = root(open(0, new IPageNavigator.PlayerInfo("第二章直播回放", "room01_rec01", "ch02")));
        awaitDuration(root, "15:00");
        assertEquals("标清", text(root, R.id.cv_definition));
        final WebView docWebView = findDocWebView(root);
        // The slide view first loads the library's page from that address. Robolectric's WebView
        // runs no page, so the test calls onPageFinished itself before it checks the drawPage
        // calls.
        String homePage = shadowOf(docWebView).getLastLoadedUrl();
        assertTrue(homePage.startsWith("https://image.csslcloud.net/dp/dp.html"));
        shadowOf(docWebView).getWebViewClient().onPageFinished(docWebView, homePage);

        // Seeking to 3 and 8 percent of 900 s (27 s and 72 s) must redraw the slide as page 1 and
        // page 2, each with its stored drawing. Back at 0, the page is 0 with an empty drawing
        // list. Each redraw arrives as a javascript: URL loaded into the WebView.
        seekBarTo(root, 3);
        play(1000);
        assertTrue(shadowOf(docWebView).getLastLoadedUrl(), shadowOf(docWebView).getLastLoadedUrl().startsWith("javascript:drawPage('doc01',1,[\"line"));

        seekBarTo(root, 8);
        play(1000);
        assertTrue(shadowOf(docWebView).getLastLoadedUrl(), shadowOf(docWebView).getLastLoadedUrl().startsWith("javascript:drawPage('doc01',2,[\"circle"));

        seekBarTo(root, 0);
        play(1000);
        assertEquals("javascript:drawPage('doc01',0,[])", shadowOf(docWebView).getLastLoadedUrl());
    }
}
