/*
 * Robolectric test of the network diagnostic screen, run against StandInServer with a connected
 * Wi-Fi network faked before each test. The caller opens the screen through its static start
 * method with a video id. The test then waits for the diagnostic log to finish and checks the
 * log's steps. It copies the log to the clipboard, and finally reruns the test with an id that
 * does not resolve.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTestActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The active network is set to a connected Wi-Fi network, so the log's network line reads
        // WIFI rather than whatever Robolectric reports by default.
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void testOfAVideoIdWritesEachStepAndCopiesTheLog() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened through its own start method, and the intent that method fired is
        // then used to build the activity, so the video id travels the same way it does in the
        // app.
        NetWorkTestActivity.start(caller, "cc0001");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        NetWorkTestActivity activity = Robolectric.buildActivity(NetWorkTestActivity.class, intent).setup().get();
        final TextView result = activity.findViewById(R.id.tv_result);
        // The diagnostic runs asynchronously and appends to tv_result, so the test waits for the
        // end-of-test marker before reading the whole log.
        idleUntil(() -> result.getText().toString().contains("测试结束"));
        String log = result.getText().toString();
        // The system property standin.address carries the address the log must name as its DNS
        // address on the assertion below.
        String address = System.getProperty("standin.address");
        assertTrue(log, log.startsWith("开始网络测试....\n当前网络是 : WIFI\n本地出口ip:127."));
        assertTrue(log, log.contains("北京市"));
        assertTrue(log, log.contains("第1个节点的视频信息\n视频信息 绪论\n正在检查与服务器 union.bokecc.com 的网络状况"));
        // the second node's play URL is https
        assertTrue(log, log.contains("第2个节点的视频信息\n视频信息 绪论\n正在检查与服务器 union.bokecc.com 的网络状况"));
        assertTrue(log, log.contains("DNS 地址为: \t" + address));
        // The regex needs a line holding only a decimal rate followed by KB/s or MB/s, e.g. "812.5
        // KB/s", after the stream was fetched.
        assertTrue(log, log.contains("视频流获取成功. 开始块读写") && log.matches("(?s).*\n[0-9.]+ [KM]B/s\n.*"));

        activity.findViewById(R.id.btn_copy_errorInfo).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the log behind a header that names the video id, so the clipboard
        // starts with the header and not with the log.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("测试信息\nVideoID:cc0001\n开始网络测试...."));

        // Pending main-looper work from the first run is drained before the id is replaced, so it
        // cannot overwrite the second run's result.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_videoid)).setText("cc9999");
        activity.findViewById(R.id.btn_star_test).performClick();
        idleUntil(() -> result.getText().toString().endsWith("VideoID解析无效"));
    }
}
