/*
 * Runs a network diagnostic for one video ID and streams a step-by-step text log into a scrolling
 * TextView. The start button cancels any earlier run and launches NetTestTask. On a background
 * thread that task checks connectivity, fetches the public exit IP, pings a fixed host, and
 * requests play info signed with the configured key and secret. Then, for each copy of the first
 * quality, it resolves the host by DNS, pings it and samples download speed. Each line goes
 * through publishProgress to appendProgress on the UI thread, and the copy button puts the ID and
 * the whole log on the clipboard.
 */
package com.tellenix.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.util.HttpUtil;
import com.tellenix.bean.IpBean;
import com.tellenix.bean.NetWorkTestBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.NetUtil;
import com.tellenix.util.SpannableTextUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.view.DimensionUtil;
import com.tellenix.video.util.NetworkUtil;
import com.sytatia.escode.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * 网络测试界面
 */


public class NetWorkTestActivity extends BaseActivity {

    /**
     * Intent extra key; start writes the video ID under it and onCreate reads it back.
     */
    private static String extraVideoId = "video_id";

    /**
     * Opens this screen from any Context; a null or empty videoId opens it without starting the
     * test.
     */
    public static void start(Context context, String videoId) {
        Intent intent = new Intent(context, NetWorkTestActivity.class);
        intent.putExtra(extraVideoId, videoId);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_star_test)
    Button btnStarTest;

    @BindView(R.id.et_videoid)
    EditText mVideoEditText;

    @BindView(R.id.tv_result)
    public TextView tvResult;

    @BindView(R.id.btn_copy_errorInfo)
    Button mCopyErroInfo;

    private ClipboardManager clipboardManager;

    /**
     * The running test, kept so a new start can cancel it first; it is also registered with the
     * destroy helper so leaving the screen cancels it.
     */
    private InfiniteAsyncTask testTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);

        String videoId = getIntent().getStringExtra(extraVideoId);

        // Must run before any bound field is touched below, since those views stay null until
        // here.
        ButterKnife.bind(this);

        if (null != mToolbar) {
            mToolbar.inflateMenu(R.menu.menu_invite_friend);
            mToolbar.setNavigationIcon(R.drawable.fanhui);
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mVideoEditText.setText(videoId);
        // Makes the log view scrollable, which appendProgress relies on when it scrolls to the
        // newest line.
        tvResult.setMovementMethod(ScrollingMovementMethod.getInstance());

        // performClick goes through the bound listener, so an ID from the Intent takes the same
        // path as a manual tap; the field was filled just above, which the handler reads.
        if (!TextUtils.isEmpty(videoId)) {
            btnStarTest.performClick();
        }
    }

    /**
     * Shared handler for both buttons; it reads the ID from the text field each time, not from the
     * Intent.
     */
    @OnClick({R.id.btn_star_test, R.id.btn_copy_errorInfo})
    public void onClick(View v) {
        String videoId = mVideoEditText.getText().toString();

        switch (v.getId()) {
            case R.id.btn_star_test:
                // Replaces the previous log, so appended lines always follow this header.
                tvResult.setText("开始网络测试....");

                // Cancelling first keeps two tasks from writing to the same view; appendProgress
                // checks isCancel and drops late output from the old one.
                if (null != testTask) {
                    testTask.cancel();
                }

                if (!TextUtils.isEmpty(videoId)) {
                    DimensionUtil.hideSoftInput(this);
                    testTask = new NetTestTask().startWork(videoId);
                    getOnDestoryCencelHelper().addTask(testTask);
                } else {
                    ToastUtil2.show("VideoID不能为空", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.btn_copy_errorInfo:
                // The clipboard service is fetched on the first copy and reused afterwards.
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                if (SpannableTextUtil.isEmpty(tvResult.getText())) {
                    ToastUtil2.show("请点击测试后再进行复制", Toast.LENGTH_SHORT);
                    break;
                }


                // Label and text are the same string: a header, the ID as currently typed, then
                // the full log.
                ClipData clip = ClipData.newPlainText("测试信息\nVideoID:" + videoId + "\n" + tvResult.getText(), "测试信息\nVideoID:" + videoId + "\n" + tvResult.getText());
                clipboardManager.setPrimaryClip(clip);
                ToastUtil2.show("内容已经复制", Toast.LENGTH_SHORT);

                break;

        }

    }

    /**
     * Input is the video ID, progress values are log lines, and the result is true when any check
     * failed. Soft failures only set the flag and let later checks run, while hard failures return
     * at once.
     */
    private class NetTestTask extends InfiniteAsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String videoId = params[0];

            // An empty ID is recorded as a failure, but the run continues so the network checks
            // still report.
            boolean isFailed = false;
            if (TextUtils.isEmpty(videoId)) {
                isFailed = true;
                publishProgress("初始化错误！视频ID获取为空");
            }

            // With no network the run ends here, since every later step needs it.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                isFailed = true;
                publishProgress("网络未开启,请检查是否已经开启");
                return isFailed;
            } else if (NetworkUtil.isMobileDataEnable(getApplicationContext())) {
                publishProgress("当前使用的网络 : MOBILE");
            } else {
                publishProgress("当前网络是 : WIFI");
            }

            try {
                // NetOnly skips any cache, so the IP reflects the current connection.
                String ipJson = NetUtil.getDefaultInstance().requestString(NetUtil.CacheType.NetOnly, "http://pv.sohu.com/cityjson?ie=utf-8");

                if (TextUtils.isEmpty(ipJson)) {
                    isFailed = true;
                    publishProgress("获取IP地址失败,请检查网络是否联通");
                    return isFailed;
                }

                // Strips the script wrapper so only the JSON object remains; note that every
                // semicolon is removed, not only the trailing one.
                ipJson = ipJson.replace("var returnCitySN = ", "");
                ipJson = ipJson.replace(";", "");

                IpBean ipBean = IpBean.objectFromData(ipJson);
                publishProgress("本地出口ip:" + ipBean.getCip() + "\t" + ipBean.getCname() + "\n");

            } catch (Exception e) {
                isFailed = true;
                publishProgress("获取IP地址失败,请检查网络是否联通");
                return isFailed;
            }

            publishProgress("访问 p.bokecc.com");

            // ping returns the flag passed in, setting it only on an I/O error, so it never clears
            // an earlier failure.
            isFailed = ping(isFailed, "p.bokecc.com");

            try {
                String result;
                // The server time becomes the signing timestamp below; a zero is logged as a
                // failure, but the request is still sent with it.
                long serverTime = HttpUtil.getServerTime(true);

                if (serverTime == 0) {
                    isFailed = true;
                    publishProgress("获取服务器时间失败..");
                }

                // The query comes from getMap with the configured key as userid and is signed with
                // the configured secret and the server time.
                result = HttpUtil.getResult("https://p.bokecc.com/servlet/app/playinfo", getMap(videoId, AppComponent.getInstance().getAppStaticConfig().getBokeccPlayApiKey(), NetWorkTestActivity.this), AppComponent.getInstance().getAppStaticConfig().getBokeccPlayApiSecret(), serverTime);

                NetWorkTestBean netWorkTestBean = null;

                // A parse error is logged and leaves the bean null, so the null check below ends
                // the run.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        netWorkTestBean = NetWorkTestBean.objectFromData(result);
                    } catch (Exception e) {
                        publishProgress("视频json解析发生错误");
                    }
                }

                if (null == netWorkTestBean) {
                    isFailed = true;
                    publishProgress("视频结果为空");
                    return isFailed;
                }

                if (null == netWorkTestBean.getResponse()) {
                    isFailed = true;
                    publishProgress("response error");
                    return isFailed;
                }


                // A result of 0 means the ID was not accepted; this check and the next end the run
                // because there are no URLs to test.
                if (netWorkTestBean.getResponse().getResult() == 0) {
                    isFailed = true;
                    publishProgress("VideoID解析无效");
                    return isFailed;
                }

                if (CollectionUtils.isEmpty(netWorkTestBean.getResponse().getQualities())) {
                    isFailed = true;
                    publishProgress("视频列表为空");
                    return isFailed;
                }

                // Only the first quality is tested, and each of its copies is checked in turn as a
                // separate node.
                List<NetWorkTestBean.ResponseBean.QualitiesBean.CopiesBean> copies = netWorkTestBean.getResponse().getQualities().get(0).getCopies();

                for (int i = 0; i < copies.size(); i++) {
                    publishProgress("第" + (i + 1) + "个节点的视频信息");

                    //从返回的json中找到播放地址
                    String url = copies.get(i).getPlayurl();

                    String host = url.replaceFirst("^https?://", "");
                    host = host.substring(0, host.indexOf('/'));

                    publishProgress("视频信息 " + netWorkTestBean.getResponse().getVideo().getTitle());
                    publishProgress("正在检查与服务器 " + host + " 的网络状况");

                    publishProgress("查询远程DNS地址中");
                    // Queries A records for the host; a failed lookup is logged, but the node is
                    // still pinged and downloaded.
                    Lookup lookup = new Lookup(host, Type.A);
                    lookup.run();

                    if (lookup.getResult() != Lookup.SUCCESSFUL) {
                        publishProgress("DNS解析错误");
                        isFailed = true;
                    }

                    Record[] arr = lookup.getAnswers();

                    // getAnswers can be null after a failed lookup, and the empty array keeps the
                    // loop from running.
                    for (Record record : arr == null ? new Record[0] : arr) {
                        String address = record.toString();
                        // Keeps the text after the "IN\tA" marker in the record's string form,
                        // which is the address column.
                        address = address.substring(address.indexOf("IN\tA") + 4, address.length());
                        publishProgress("DNS 地址为: " + address);
                    }

                    //对host地址进行Ping
                    publishProgress("正在查询Ping信息");
                    isFailed = ping(isFailed, host);

                    publishProgress("正在获取视频流信息..");

                    InputStream is = null;
                    try {
                        URL getUrl = new URL(url);

                        URLConnection conn = getUrl.openConnection();
                        // With caching off, the measured bytes come from the network.
                        conn.setUseCaches(false);
                        is = conn.getInputStream();

                        publishProgress("视频流获取成功. 开始块读写");

                        byte[] data = new byte[512];
                        //每秒统计一次下载速度，共统计3次
                        long currenttime = System.currentTimeMillis();
                        int len;
                        int times = 0;
                        int size = 0;

                        // Reads 512-byte blocks until the stream ends or three readings are taken,
                        // so a short stream may give fewer than three.
                        while ((len = is.read(data)) != -1) {
                            size = size + len;
                            if (System.currentTimeMillis() - currenttime > 1000) {
                                // Bytes over the elapsed milliseconds. For example, 2,000,000
                                // bytes in 1,500 ms gives 2,000,000 * 1000 / 1500 = 1,333,333 B/s.
                                long bytesPerSecond = size * 1000L / (System.currentTimeMillis() - currenttime);
                                publishProgress(Formatter.formatFileSize(getApplicationContext(), bytesPerSecond) + "/s");
                                times++;
                                currenttime = System.currentTimeMillis();
                                // Resetting the byte count and start time makes each reading cover
                                // only the latest interval.
                                size = 0;
                            }

                            if (times >= 3) {
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isFailed = true;
                        publishProgress("下载错误");
                    } finally {
                        if (null != is) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                publishProgress("测试结束\n\n");
            } catch (JSONException | TextParseException e) {
                e.printStackTrace();
                isFailed = true;
                publishProgress("网络测试发生错误");
            }

            return isFailed;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            appendProgress(values);
        }

        /**
         * Appends only the first value; every publishProgress call in this class passes exactly
         * one string. Output is dropped once the task is cancelled or the view is unbound.
         */
        protected void appendProgress(String... values) {
            if (!isCancel() && null != tvResult) {
                tvResult.append("\n" + values[0]);

                // Estimates the content height; when it exceeds the view, scrolls so the last line
                // sits at the bottom. For example, 40 lines of 30 px in a 900 px view scroll to
                // 300.
                int offset = tvResult.getLineCount() * tvResult.getLineHeight();

                if (offset > tvResult.getHeight()) {
                    tvResult.scrollTo(0, offset - tvResult.getHeight());
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        /**
         * Runs the system ping with three packets and logs a summary of each reply line; returns
         * the flag passed in, or true if starting ping or reading its output fails.
         */
        private boolean ping(boolean isFailed, String host) {
            String line = null;
            String[] command = {"ping", "-c", "3", host};
            Runtime runtime = Runtime.getRuntime();
            Process process = null;
            try {
                process = runtime.exec(command); //执行ping指令 ping  -c 3 地址 本次ping的3次，如果不写默认是无数次
                InputStream is = process.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader in = new BufferedReader(isr);
                // Blocks until ping exits and closes its output, so this call lasts as long as the
                // three probes.
                while ((line = in.readLine()) != null) { //使用readLine每读一行

                    if (!line.isEmpty()) {
                        if (line.startsWith("64") || line.startsWith("32")) {
                            String byteNumber = line.substring(0, 2);//返回字节数
                            String time = line.substring(line.indexOf("time=") + 5, line.indexOf("ms")).trim();
                            String url = line.substring(line.indexOf("from") + 4, line.indexOf(":")).trim();
                            publishProgress("发送" + byteNumber + "字节至 " + url + " 耗时 " + time + " ms");
                        } else if (line.startsWith("3")) {
                            publishProgress(line);
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                isFailed = true;
                publishProgress("ping " + host + "发生错误");
            } finally {
                // Ends the process and closes its pipes, the reader's included.
                if (process != null) {
                    process.destroy();
                }
            }
            return isFailed;
        }
    }


    /**
     * 把一系列的参数组成映射传给服务器
     */
    public Map<String, String> getMap(String videoid, String userid, Context mContext) {
        // Every value is a string; numbers are turned into text with + "".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("version", "20140214");
        paramsMap.put("videoid", videoid);
        paramsMap.put("userid", userid);
        String mtype = android.os.Build.MODEL; // 设备型号
        // The model name is cut at the first plus sign, e.g. "ABC+X" is sent as "ABC".
        if (mtype.contains("+")) {
            mtype = mtype.subSequence(0, mtype.indexOf("+")) + "";
        }
        paramsMap.put("dt", mtype);
        paramsMap.put("osversion", android.os.Build.VERSION.SDK_INT + "");
        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int sw;
        int sh;
        // Width and height in pixels of the default display, as WindowManager reports them for the
        // current orientation.
        sw = mWm.getDefaultDisplay().getWidth();
        sh = mWm.getDefaultDisplay().getHeight();
        paramsMap.put("sw", sw + "");
        paramsMap.put("sh", sh + "");
        paramsMap.put("sn", getSerialNumber());
        paramsMap.put("hlssupport", "0");
        return paramsMap;
    }

    /**
     * 序列号参数，固定为空字符串
     */
    private String getSerialNumber() {
        return "";
    }
}
