/*
 * Robolectric tests of two list rows that no screen of the app hosts. One builds a
 * downloaded-video adapter in a bare RecyclerView and checks the row text, long press reporting
 * and select mode. The other binds a video tree row for a finished download and waits for the
 * duration that arrives once StandInServer has answered.
 */
package com.tellenix.ui.adapter;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.tellenix.page.videoclass.VideoClassPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;

import com.sytatia.escode.R;
import com.tellenix.bean.VideoClass;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.VideoListFgtChildrenViewHolder;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Rows offered to callers that no screen of the app hosts. */
@RunWith(RobolectricTestRunner.class)
public class OfferedDownloadPartsTest {

    /**
     * Wraps a finished VideoDownloadInfo of the given size into the row model that the adapter
     * shows.
     */
    private static DownloadedVideoInfo downloaded(String videoId, String title, long fileSize) {
        VideoDownloadInfo info = new VideoDownloadInfo(videoId, title);
        info.setFileSize(fileSize);
        info.setDownloadStatus(DownloadStatus.Finished);
        return new DownloadedVideoInfo(info);
    }

    @Test
    public void downloadedVideoListShowsRowsAndReportsLongPress() {
        DownloadedVideoInfo first = downloaded("cc0001", "绪论", 1000000);
        DownloadedVideoInfo second = downloaded("cc0002", "护理程序", 2000);
        // A saved position of 65000 ms is 1 min 5 s, which the row shows as 01:05.
        second.setVideoPlayInfoBean(VideoPlayInfoBean.objectFromData("{\"videoId\":\"cc0002\",\"position\":65000}"));
        final Object[] pressed = new Object[1];
        List<DownloadedVideoInfo> videos = Arrays.asList(first, second);
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        DownloadedVideoAdapter adapter = new DownloadedVideoAdapter(videos, new ItemLongClickListener<DownloadedVideoInfo>() {
            @Override
            public boolean onLongClick(DownloadedVideoInfo data, int position, int action) {
                pressed[0] = data;
                return true;
            }
        });
        list.setAdapter(adapter);
        // The bare RecyclerView has no window, so measuring and laying it out by hand is what
        // creates its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("绪论", text(list.getChildAt(0), R.id.tv_title));
        // Both sizes go through Formatter.formatFileSize, so the text matches the device's size
        // format; a video without play info reads as not yet watched.
        assertEquals(Formatter.formatFileSize(app(), 1000000) + " | 未观看", text(list.getChildAt(0), R.id.tv_video_desc));
        assertEquals(Formatter.formatFileSize(app(), 2000) + " | 播放至01:05", text(list.getChildAt(1), R.id.tv_video_desc));
        list.getChildAt(1).performLongClick();
        // The long press hands the row's own object to the listener, not a copy.
        assertSame(second, pressed[0]);

        adapter.selectAll();
        list.getChildAt(0).performClick(); // in select mode a tap deselects the row
        // After selecting both rows, a tap on one leaves one of two selected, so all-selected
        // turns false.
        assertEquals(1, adapter.getSelectedCount());
        assertFalse(adapter.isAllSelected());
    }

    @Test
    public void videoTreeRowShowsTitleFinishedMarkAndDurationFromCc() throws Exception {
        // The row fetches the duration itself, so the server must be running before binding.
        StandInServer.start();
        VideoClass.Video video = new VideoClass.Video();
        video.setPolyvId("cc0002");
        video.setTitle("护理程序");
        VideoDownloadInfo info = new VideoDownloadInfo("cc0002", "护理程序");
        info.setDownloadStatus(DownloadStatus.Finished);
        final VideoListFgtChildrenViewHolder row = new VideoListFgtChildrenViewHolder(app());
        // The arguments given here bind a finished download, which the status text shows as
        // completed.
        row.bindData(false, true, video, info);
        row.bind();
        assertEquals("护理程序", text(row.getItemView(), R.id.tv_centre));
        assertEquals("已完成", text(row.getItemView(), R.id.tv_status));
        // The duration arrives asynchronously; 420000 ms is 7 minutes, which is shown as 07:00.
        idleUntil(() -> "07:00".equals(text(row.getItemView(), R.id.tv_duration)));
        assertEquals(420000, video.getCCVideoInfo().getDuration());
        // Drains any main-looper work the fetch posted, so it does not run after the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
