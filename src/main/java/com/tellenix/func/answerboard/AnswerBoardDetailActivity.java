/*
 * Shows one answer-board question and its answers. The two start methods choose where the data
 * comes from. From a list, the whole bean travels as a serializable extra and is shown at once.
 * From a link, only the id travels: onCreate passes it to load, which fetches and parses the
 * question on a network thread and then returns to the UI thread to show it or close the screen.
 * show rebuilds the answer list each time it is called.
 */
package com.tellenix.func.answerboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatia.escode.R;
import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.LogUtil;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 答疑详情：问题与老师的回答。从列表打开时带着问题，从链接打开时按ID向服务器取.
 */
public class AnswerBoardDetailActivity extends BaseActivity {

    private static final String TAG = "AnswerBoardDetail";
    private static final String EXTRA_FEED = "feed";
    private static final String EXTRA_FEED_ID = "feed_id";
    private static final String EXTRA_FROM = "from";

    public static void start(Context context, AnswerFeedBean bean, int from) {
        open(context, new Intent(context, AnswerBoardDetailActivity.class).putExtra(EXTRA_FEED, bean).putExtra(EXTRA_FROM, from));
    }

    public static void start(Context context, String id) {
        open(context, new Intent(context, AnswerBoardDetailActivity.class).putExtra(EXTRA_FEED_ID, id));
    }

    /**
     * A non-Activity context has no task to join, so the activity is started in a new task.
     */
    private static void open(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_board_detail);
        setTitle(R.string.answer_board_detail);
        AnswerFeedBean bean = (AnswerFeedBean) getIntent().getSerializableExtra(EXTRA_FEED);
        // A bean from the list takes priority; the id extra is used only when no bean was passed.
        if (bean != null) {
            show(bean);
        } else {
            load(getIntent().getStringExtra(EXTRA_FEED_ID));
        }
    }

    private void load(final String id) {
        // The address is built on the UI thread before the background task starts.
        final String url = ApiUrlBuilder.getAnswerFeedUrl(id);
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                AnswerFeedBean loaded = null;
                // try-with-resources closes the response, and with it the body, on every path.
                try (Response response = AppComponent.obtain(AnswerBoardDetailActivity.this).getOkHttpClient()
                        .newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx response leaves loaded null, the same outcome as a network or
                    // parse failure.
                    if (response.isSuccessful()) {
                        loaded = new Gson().fromJson(response.body().string(), AnswerFeedBean.class);
                    }
                } catch (Exception e) {
                    // Any exception, including a network or JSON failure, is logged and treated as
                    // no result.
                    LogUtil.logError(TAG, e);
                }
                // Copied to a final local so the UI-thread runnable can capture it.
                final AnswerFeedBean bean = loaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the request ran; in that case nothing
                        // is touched.
                        if (isFinishing()) {
                            return;
                        }
                        // A missing bean, or one without an id, means the question could not be
                        // loaded, so the screen closes instead of showing empty content.
                        if (bean == null || bean.getId() == null) {
                            finish();
                        } else {
                            show(bean);
                        }
                    }
                });
            }
        });
    }

    private void show(AnswerFeedBean bean) {
        ((TextView) findViewById(R.id.tv_title)).setText(bean.getTxtContent());
        LinearLayout answers = findViewById(R.id.ll_answers);
        // Cleared first so that calling show again does not duplicate the answers.
        answers.removeAllViews();
        // Without a first exchange only the placeholder line is added, and the exchange list is
        // not read.
        if (!bean.hasFirstExchange()) {
            addAnswer(answers, "老师会尽快回答的.");
            return;
        }
        for (AnswerFeedBean.Exchange exchange : bean.getExchanges()) {
            addAnswer(answers, exchange.getTxtContent());
        }
    }

    private static void addAnswer(LinearLayout answers, CharSequence text) {
        TextView view = new TextView(answers.getContext());
        // setPadding takes pixels: 16 above and 16 below each answer.
        view.setPadding(0, 16, 0, 16);
        view.setText(text);
        answers.addView(view);
    }
}
