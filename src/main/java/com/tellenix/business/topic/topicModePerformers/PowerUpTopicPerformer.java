/*
 * Power-up (sprint) test for one stage. The question ids, the user's answers and the submission
 * all go through the power-up API, and each fetch blocks until its reply arrives. With restartTest
 * set, local answers and progress for the stage are cleared before loading, including the review
 * progress used by WrongQuestionsTopicPerformer, and then reset once loading finishes. getTopView
 * must run before doSubmit or onFinishLoadData, because getTimer returns the timer it creates.
 * getQuestionIds must run before getTopicEntityComparator, which orders topics by the ids it
 * stored. doSubmit posts the answers and shows a score dialog that closes the page when dismissed.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicEntityComparator;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ApiServiceProvider;
import com.tellenix.page.powerup.PowerUpAnswerConverter;
import com.tellenix.page.powerup.PowerUpAnswersResponse;
import com.tellenix.page.powerup.PowerUpQuestionsResponse;
import com.tellenix.ui.widget.TopicTimer;
import com.sytatia.escode.R;

import java.util.Comparator;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 描述：冲刺模式试题界面
 */
public final class PowerUpTopicPerformer extends SubmitModePerformer {

    /**
     * When true, the stage's questions come from restartQuestions instead of getQuestions, and the
     * stored state is cleared.
     */
    private final boolean restartTest;// 是否需要重新加载试题，
    /**
     * The stage also serves as the serialize id, so each stage keeps its own stored answers and
     * progress.
     */
    private final int stage;

    public static void start(Context context, boolean restartTest, int stage) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("restartTest", restartTest);
        arguments.putInt("stage", stage);

        startTopicPage(context, arguments, PowerUpTopicPerformer.class);
    }

    /**
     * Set only in getTopView, so it is null until then.
     */
    private TopicTimer topicTimer;
    private AlertDialog finishDialog;

    /**
     * Kept so onHostDestroy can cancel a submission that is still running.
     */
    private Subscription subscription;

    public PowerUpTopicPerformer(AppCompatActivity context, Bundle arguments, TopicPageHost topicPageHost) {
        super(context, arguments, topicPageHost);

        restartTest = arguments.getBoolean("restartTest", false);
        stage = arguments.getInt("stage");
        // appInfoBridge is a final field declared further down. It is given its value here.
        appInfoBridge = AppComponent.obtain(context).getAppInfoBridge();
    }

    @Override
    public void onStartLoadData() {
        super.onStartLoadData();
        if (restartTest) {
            topicPageHost.clearAnswer(getTopicAnswerSerializeType(), getSerializeId());
            topicPageHost.clearDoTopicInfo(getDoTopicInfoSerializeType(), getSerializeId());
            // WrongQuestionsTopicPerformer stores its progress under POWER_UP_REVIEW with the same
            // stage id, so a restart also clears that review progress.
            topicPageHost.clearDoTopicInfo(DoTopicInfoSerializeType.POWER_UP_REVIEW, getSerializeId());
        }
    }

    private final IAppInfoBridge appInfoBridge;

    @Override
    protected void doSubmit() {
        // The timer stops first, so the elapsed time shown in the score dialog no longer grows
        // while the request runs.
        getTimer().stop();

        final LoadingDialog loadingDialog = LoadingDialog.show(getContext(), "提交中");

        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        final List<TopicEntity> topicEntityList = topicPageHost.getTopicEntityList();
        // The counts must be computed from the current topics before the correct count and score
        // are read in showResult.
        doTopicInfo.calcTopicCountInfo(topicEntityList);

        final PowerUpScoreDialog powerUpScoreDialog = new PowerUpScoreDialog(getContext());

        // However the score dialog is closed, the page finishes.
        powerUpScoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                topicPageHost.finishPage();
            }
        });


        powerUpScoreDialog.setOnButtonClickListener(new PowerUpScoreDialog.OnButtonClickListener() {
            @Override
            public void onWrongQuestionsClick(View v) {
                // Opens the review of wrong answers for this same stage.
                WrongQuestionsTopicPerformer.start(getContext(), stage);

            }

            @Override
            public void onRestartClick(View v) {
                // Starts a new page for this stage with restartTest true, so the stored state is
                // cleared and the questions are requested again.
                PowerUpTopicPerformer.start(getContext(), true, stage);
            }

            @Override
            public void onCloseClick(View v) {

            }
        });

        // The answers are sent as a JSON array of AnswerBean tagged with the POWER_UP id, along
        // with the number of topics. Replies are handled on the main thread.
        subscription = ApiServiceProvider.getPowerUpApi().submitAnswers(
                appInfoBridge.getProductInfo().getProductType(),
                appInfoBridge.getUserInfo().getUsername(),
                stage,
                new Gson().toJson(AnswerBean.fromTopicEntity(topicEntityList, TopicAnswerSerializeType.POWER_UP.getId())),
                topicEntityList.size()
        ).observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    // Covers cancellation from onHostDestroy, when neither success nor error runs.
                    @Override
                    public void call() {
                        loadingDialog.dismiss();

                    }
                })
                .doAfterTerminate(new Action0() {
                    // Covers both success and error, so the loading dialog is always closed before
                    // the result or retry dialog.
                    @Override
                    public void call() {
                        loadingDialog.dismiss();
                    }
                })
                .map(new Func1<Code, Boolean>() {
                    @Override
                    public Boolean call(Code code) {
                        // Only a server code of 200 counts as accepted.
                        return code.code == 200;
                    }
                })
                .subscribe(new SingleSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        showResult(value);
                    }

                    public void showResult(Boolean value) {

                        powerUpScoreDialog.show();
                        // Integer percentage that truncates. For example, 7 correct of 20 gives
                        // 700 / 20 = 35, and 2 of 3 gives 200 / 3 = 66.
                        final int correctRate = doTopicInfo.getCorrectCount() * 100 / doTopicInfo.getTopicCount();
                        // The two branches differ only in the final flag: true when the server
                        // accepted the submission, false otherwise. Either way the local score is
                        // shown.
                        if (Boolean.TRUE == value) {

                            powerUpScoreDialog.setScoreInfo(doTopicInfo.getScore(),
                                    doTopicInfo.getCorrectCount(),
                                    correctRate,
                                    doTopicInfo.getElapsedTime(),
                                    true
                            );
                        } else {
                            powerUpScoreDialog.setScoreInfo(doTopicInfo.getScore(),
                                    doTopicInfo.getCorrectCount(),
                                    correctRate,
                                    doTopicInfo.getElapsedTime(),
                                    false
                            );
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();

                        new AlertDialog.Builder(getContext())
                                .setMessage("提交失败，请重试")
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A retry runs doSubmit again from the start, with a new
                                        // loading dialog, a new score dialog and a new
                                        // subscription that replaces the old one.
                                        PowerUpTopicPerformer.this.doSubmit();
                                    }
                                })
                                .show();
                    }
                });
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // Unsubscribing fires doOnUnsubscribe, which dismisses the loading dialog.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (finishDialog != null) {
            // Dismissed so the "already submitted" dialog does not outlive the host.
            finishDialog.dismiss();
        }
    }

    @NonNull
    @Override
    public View getTopView(ViewGroup container) {
        // The timer resumes from the elapsed time stored in DoTopicInfo. The listener writes each
        // new value back, so the stored time stays current for the score and for later resumes.
        topicTimer = (TopicTimer) findViewByLayout(container, R.layout.view_topic_top_timer);
        topicTimer.start();
        topicTimer.setVisibility(View.VISIBLE);
        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        topicTimer.setElapsedMillis(doTopicInfo.getElapsedTime());
        getTimer().setTimerRunningListener(new TopicTimer.TimerRunningListener() {
            @Override
            public void onRunning(long elapsedMillis) {
                doTopicInfo.setElapsedTime(elapsedMillis);
            }
        });

        return topicTimer;
    }

    /**
     * Kept for getTopicEntityComparator. It is null until getQuestionIds runs.
     */
    private String questionIds;

    @Override
    public String getQuestionIds() {
        questionIds = loadQuestionIds();
        return questionIds;
    }

    private String loadQuestionIds() {

        // toBlocking().value() blocks the calling thread until the Single emits, and rethrows any
        // error it raises.
        if (restartTest) {
            final PowerUpQuestionsResponse powerUpQuestionsResponse = ApiServiceProvider.getPowerUpApi()
                    .restartQuestions(appInfoBridge.getProductInfo().getProductType(),
                            appInfoBridge.getUserInfo().getUsername(),
                            stage)
                    .toBlocking()
                    .value();
            return powerUpQuestionsResponse.questionIds;
        } else {
            final PowerUpQuestionsResponse powerUpQuestionsResponse = ApiServiceProvider.getPowerUpApi()
                    .getQuestions(appInfoBridge.getProductInfo().getProductType(),
                            appInfoBridge.getUserInfo().getUsername(),
                            stage)
                    .toBlocking()
                    .value();
            return powerUpQuestionsResponse.questionIds;
        }


    }

    /**
     * Returns null until getTopView has run.
     */
    protected TopicTimer getTimer() {
        return topicTimer;
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();

        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();

        if (restartTest) {
            // The reset and the jump to the first question happen after loading, so a restarted
            // test begins from zero whatever the superclass restored.
            doTopicInfo.reset();
            topicPageHost.setPosition(0, false);
        }

        // A stage that has already been submitted cannot be taken again: confirming closes the
        // page, and the timer is stopped.
        if (doTopicInfo.isHasSubmit()) {
            finishDialog = new AlertDialog.Builder(getContext())
                    .setMessage("已经交卷")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            topicPageHost.finishPage();
                        }
                    })
                    .show();
            getTimer().stop();
        }

    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {

        final PowerUpAnswersResponse powerUpAnswersResponse = ApiServiceProvider.getPowerUpApi()
                .getAnswers(appInfoBridge.getProductInfo().getProductType(),
                        appInfoBridge.getUserInfo().getUsername(),
                        stage).toBlocking().value();

        // The server's power-up answer format is converted into the AnswerBean list the host
        // merges.
        return PowerUpAnswerConverter.toAnswerBeans(powerUpAnswersResponse.answers);

    }

    @Nullable
    @Override
    public Comparator<TopicEntity> getTopicEntityComparator() {
        // Orders topics by the ids stored in getQuestionIds.
        return new TopicEntityComparator(questionIds);
    }

    @Override
    public String getSerializeId() {
        return String.valueOf(stage);
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.POWER_UP;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        // Progress is stored under POWER_UP. The review page uses POWER_UP_REVIEW instead, so the
        // two do not overwrite each other.
        return DoTopicInfoSerializeType.POWER_UP;
    }
}
