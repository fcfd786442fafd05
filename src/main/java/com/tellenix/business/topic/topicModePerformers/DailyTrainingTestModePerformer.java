/*
 * Runs a timed daily training test: it downloads the test by id, shows a countdown in the top
 * view, and sends the answers to the server when the user submits or time runs out. The duration
 * arrives in minutes on the TestPaperItemBean, travels as milliseconds, and is set as the limit on
 * the host's DoTopicInfo both when the top view is built and after data loads. getTopView must run
 * before onFinishLoadData and doSubmit, because they call stop on the timer it creates. After
 * loading, an already submitted test offers the review page and an expired one shows the time-up
 * dialog; a failed submit offers a retry that calls doSubmit again.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.bean.topic.TopicTest;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.NetRequests;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.ui.dialog.DailyTrainScoreDialogFragment;
import com.tellenix.ui.view.Anticlockwise;
import com.tellenix.ui.widget.RetryDialogHelper;
import com.tellenix.util.DateUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.SimpleRxSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class DailyTrainingTestModePerformer extends SubmitModePerformer {
    private static final String TAG = "DailyTrainingTestModePerformer";
    private final String testId;
    /**
     * Time limit in milliseconds, e.g. a paper lasting 30 minutes gives 1,800,000.
     */
    private final long durationMillis;
    private Anticlockwise timer;
    /**
     * Kept so onHostDestroy can cancel a submit request still in flight.
     */
    private Subscription submitSubscription;
    private AlertDialog timeUpDialog;
    private AlertDialog submittedDialog;
    /**
     * Written only after a successful parse; volatile so the value is visible across threads.
     */
    private volatile TopicTest cachedTest;
    private final IAppInfoBridge appInfoBridge;

    public static void start(Context context, TestPaperItemBean testPaperItemBean) {
        final Bundle bundle = new Bundle();
        bundle.putString("test_id", testPaperItemBean.getTestId());
        // Converts minutes to milliseconds, e.g. a duration of 45 becomes 2,700,000.
        bundle.putLong("duration", TimeUnit.MINUTES.toMillis(testPaperItemBean.getDuration()));
        startTopicPage(context, bundle, DailyTrainingTestModePerformer.class);
    }

    public DailyTrainingTestModePerformer(AppCompatActivity activity, Bundle arguments, TopicPageHost topicPageHost) {
        super(activity, arguments, topicPageHost);
        testId = arguments.getString("test_id");
        durationMillis = arguments.getLong("duration");
        appInfoBridge = AppComponent.obtain(activity).getAppInfoBridge();
    }

    /**
     * Returns the cached test or downloads it from the network without cache, using product type,
     * test id, username and the daily training type id. An empty or non-success response returns
     * null and caches nothing, so the next call requests again; an exception is logged and the
     * cache field returned as it stands.
     */
    private TopicTest fetchTest() {
        if (cachedTest != null) return cachedTest;
        try {
            String productId = appInfoBridge.getProductInfo().getProductType();
            String username = appInfoBridge.getUserInfo().getUsername();
            final String url = ApiUrlBuilder.buildTestUrl(productId, testId, username, TopicAnswerSerializeType.DAILY_TRAINING.getId());

            String res = NetUtil.getInstance(getContext()).requestString(NetUtil.CacheType.NetOnly, url);
            if (TextUtils.isEmpty(res) || !Code.isSuccess(res)) return null;

            cachedTest = TopicTest.objectFromData(res);
            return cachedTest;
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
            return cachedTest;
        }
    }

    @Override
    public String getQuestionIds() {
        return fetchTest() != null ? fetchTest().getQuestions() : null;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return fetchTest() != null ? fetchTest().getAnswers() : null;
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        // Sets the limit again so calcIsTimeOut below measures against this test's duration.
        topicPageHost.getDoTopicInfo().setLimitDuration(durationMillis);
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // A submitted test cannot be taken again: the non-cancelable dialog either closes the page
        // or opens the review page for the same test id and then closes this one; the timer stops
        // and the time-out check is skipped.
        if (doTopicInfo.isHasSubmit()) {
            submittedDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setMessage("已经提交,是否查看记录?")
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            topicPageHost.finishPage();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DailyTrainingReviewModePerformer.start(getContext(), testId);
                            topicPageHost.finishPage();
                        }
                    }).show();
            timer.stop();
            return;
        }
        // Time already ran out, so the countdown is stopped and cleared and the user must submit
        // or leave through the time-up dialog.
        if (doTopicInfo.calcIsTimeOut()) {
            timer.stop();
            timer.setText("");
            showTimeUpDialog();
        }

    }


    @NonNull
    @Override
    public View getTopView(ViewGroup parent) {
        timer = (Anticlockwise) findViewByLayout(parent, R.layout.view_topic_top_antitimer);
        // The limit has to be set before obtainRemainTime is read, because the countdown starts
        // from that remaining time.
        topicPageHost.getDoTopicInfo().setLimitDuration(durationMillis);
        timer.setLeftMilliSeconds(topicPageHost.getDoTopicInfo().obtainRemainTime());
        timer.start();
        timer.setOnTimeAntiRunningListener(new Anticlockwise.OnTimeAntiRunningListener() {
            // 离考试结束还有 3分钟提示
            private final int remindMinutes = 3;

            @Override
            public void onTimeRunning(long leftDuration) {
                // The reminder fires only on a tick whose remaining time is exactly three minutes
                // (180,000 ms); every other tick returns at once.
                if (leftDuration != TimeUnit.MINUTES.toMillis(remindMinutes)) return;
                ToastUtil2.show("" + "距离考试结束，还有" + remindMinutes + "", Toast.LENGTH_SHORT);
            }

            @Override
            public void onTimeComplete() {
                Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                // When the countdown reaches zero the user is sent to the same time-up dialog used
                // after loading an expired test.
                showTimeUpDialog();
            }
        });
        return timer;
    }

    @Override
    public String getSerializeId() {
        return testId;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.DAILY_TRAINING;
    }

    @Override
    public boolean enableReStart() {
        // Restart is turned off for this timed test.
        return false;
    }

    @Override
    public int getGuideImgRes() {
        return R.drawable.img_topic_jingsai_guide;
    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.DAILY_TRAINING;
    }

    /**
     * Any time-up dialog still showing is dismissed before a new one is built, whether the call
     * comes from the timer, from loading or from the exit confirmation. The dialog cannot be
     * cancelled: the positive button submits, the negative one asks for exit confirmation, and
     * cancelling that confirmation calls this method again to bring the time-up dialog back.
     */
    private void showTimeUpDialog() {
        if (timeUpDialog != null && timeUpDialog.isShowing()) timeUpDialog.dismiss();
        timeUpDialog = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage("时间到，考试结束。")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSubmit();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("确定退出吗？")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        topicPageHost.finishPage();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showTimeUpDialog();
                                    }
                                })
                                .show();
                    }
                })
                .show();

    }


    @Override
    protected void doSubmit() {
        timer.stop();
        final LoadingDialog loadingDialog = LoadingDialog.show(mActivity, "");
        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // The end time is stamped now and the used time is the span from the begin time, capped at
        // the limit; e.g. a 30-minute limit with 32 minutes elapsed gives 1,800,000 ms, sent as
        // "1800" seconds.
        doTopicInfo.setEndTime(System.currentTimeMillis());
        final long usedDuration = Math.min(durationMillis, doTopicInfo.getEndTime() - doTopicInfo.getBeginTime());
        // Begin time, end time and used seconds go as strings with the host's topic list; results
        // are observed on the main thread because the handlers show dialogs and toasts.
        submitSubscription = NetRequests.submitDailyTrain(testId,
                String.valueOf(doTopicInfo.getBeginTime()),
                String.valueOf(doTopicInfo.getEndTime()),
                String.valueOf(usedDuration / 1000),
                topicPageHost.getTopicEntityList())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new SimpleRxSubscriber() {
                    @Override
                    @SuppressLint("LongLogTag")
                    public void onNext(Object o) {
                        showScore((SubmitDailyTrainResponse) o);
                    }

                    @SuppressLint("LongLogTag")
                    public void showScore(SubmitDailyTrainResponse model) {
                        // Marks the session submitted, the flag onFinishLoadData checks to offer
                        // the review page in place of the test.
                        doTopicInfo.setHasSubmit(true);
                        DailyTrainScoreDialogFragment dialogFragment = DailyTrainScoreDialogFragment.
                                newInstance(model, topicPageHost.getDoTopicInfo(),
                                        new ArrayList<>(topicPageHost.getTopicEntityList()),
                                        DateUtils.formatDuration(usedDuration)
                                );
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where a plain commit would throw.
                        mActivity.getSupportFragmentManager().beginTransaction().add(dialogFragment, "").commitAllowingStateLoss();
                        ToastUtil2.showToast("", true);
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The retry action calls doSubmit again, which restamps the end time and
                        // recomputes the used time.
                        RetryDialogHelper.show(mActivity,
                                "",
                                "",
                                "",
                                "",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        doSubmit();
                                    }
                                });
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }

    @Override
    public void onHostDestroy() {
        // Releases what this performer started: the pending submit, the countdown and both
        // dialogs, so none of them outlives the host.
        super.onHostDestroy();
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
        }
        if (timer != null) timer.stop();
        if (timeUpDialog != null && timeUpDialog.isShowing()) {
            timeUpDialog.dismiss();
        }
        if (submittedDialog != null) submittedDialog.dismiss();
    }

}
