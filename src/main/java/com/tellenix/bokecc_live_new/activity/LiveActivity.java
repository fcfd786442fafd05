/*
 * Runs a live-room screen: it reads the route extras, logs in through LiveViewModel, and only when
 * the login LiveData delivers TRUE builds the view managers, the chat controller and the
 * DWLivePlayer and registers them with the DWLive singleton. SDK callbacks arrive in liveListener
 * and are posted to the UI thread, where they update both orientation managers, the danmaku view
 * and the chat list. Video (textureView) and slides (docView) trade places between a corner window
 * and the full area, and orientation changes resize them. A Timer fires a one-time record upload
 * and shows an evaluate button, each skipped once repositories say it was done. onPause stops the
 * stream, onResume restarts it on the cached surface, and onDestroy releases player, SDK, danmaku
 * and timer.
 */
package com.tellenix.bokecc_live_new.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.anbetter.danmuku.DanMuView;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.oblelio.views.LoadingDialog;
import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.util.EmojiParser;
import com.tellenix.bokecc_live_new.util.KeyboardWatcher;
import com.tellenix.bokecc_live_new.controller.live.ChatLayoutController;
import com.tellenix.bokecc_live_new.manager.LiveLandscapeViewManager;
import com.tellenix.bokecc_live_new.manager.LivePortaitViewManager;
import com.tellenix.bokecc_live_new.module.ChatEntity;
import com.tellenix.contract.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import tellenix.bokercc.AutoHeightVideoViewContainer;
import tellenix.bokercc.OblelioTextureView;

/**
 * Reached through the route path above. The activity also serves as the player's prepared and
 * video-size listener, registered in initPlayer.
 */
@Route(path = "/bokecc_live_new/live_room",
        name = "直播入口页面")
public class LiveActivity extends AppCompatActivity implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "LiveActivity";
    /**
     * Shared SDK singleton through which start, stop, play-mode and source changes all pass. The
     * same instance is told to tear down in onDestroy.
     */
    private DWLive dwLive = DWLive.getInstance();
    // 播放器是否准备好了
    private boolean playing;
    // 视频显示View
    @BindView(R.id.live_textureview)
    OblelioTextureView textureView;
    @BindView(R.id.rl_landscape_layout)
    RelativeLayout rlLandscapeLayout;
    @BindView(R.id.rl_chat_layout)
    RelativeLayout rlChatLayout;
    @BindView(R.id.rl_live_layout)
    RelativeLayout mRlTopLayout;
    @BindView(R.id.iv_portait_evaluate)
    ImageView ivPortaitEvaluate;
    private Handler handler = new Handler();
    private KeyboardWatcher softKeyboardHelper;
    private InputMethodManager inputMethodManager;
    private View contentView;

    /**
     * Created lazily on the first TRUE loading value, then reused for every later show and
     * dismiss.
     */
    private LoadingDialog loadingDialog;

    private LiveViewModel viewModel;
    @Nullable
    @Autowired(desc = "推荐的产品id", name = "recommend_product_Id", required = true)
    String recommendProductId;
    @Autowired(desc = "用户密码", name = "password", required = true)
    String password;
    @Autowired(desc = "cc账号id", name = "cc_id", required = true)
    String ccId;
    @Autowired(desc = "直播间id", name = "room_id", required = true)
    String roomId;
    @Autowired(desc = "用户名", name = "username", required = true)
    String username;
    @Autowired(desc = "昵称", name = "nick_name", required = true)
    String nickName;
    @Autowired(desc = "用户id", name = "user_id", required = true)
    long userId;


    /**
     * Both tasks are built in initLiveRoom, so they stay null if login never succeeds, hence the
     * null checks in onDestroy.
     */
    TimerTask uploadRecordTask;
    TimerTask showEvaluateButtonTask;
    @Autowired(desc = "星题库直播id，用来记录直播的情况", name = "everstar_live_id", required = true)
    String everstarLiveId;
    @Autowired(desc = "直播的结束时间", name = "live_end_time", required = true)
    @Nullable
    long liveEndTime;
    /**
     * One background timer thread runs both tasks. Its work is off the UI thread, so view changes
     * must be posted with runOnUiThread. After cancel in onDestroy it cannot schedule again.
     */
    Timer timer = new Timer();


    /**
     * Lets only the first non-empty history batch reach the screen. initLiveRoom resets it to
     * false.
     */
    private boolean historyLoaded;


    /**
     * Assigned in initLiveRoom after login, and most methods and listener callbacks use them
     * without null checks. Those paths therefore depend on login having succeeded first.
     */
    LivePortaitViewManager portraitViewManager;
    LiveLandscapeViewManager landscapeViewManager;
    @BindView(R.id.rl_portrait_layout)
    RelativeLayout rlPortaritLayout;
    @BindView(R.id.live_doc)
    DocView docView;
    @BindView(R.id.click_view)
    View clickView;
    @BindView(R.id.rl_loading)
    RelativeLayout rlLoading;
    @BindView(R.id.tv_live_status)
    TextView tvLiveStatus;
    @BindView(R.id.top_container)
    AutoHeightVideoViewContainer topContainer;
    @Nullable
    @Autowired(desc = "直播老师的头像", name = "live_teacher_icon", required = true)
    String teacherIconUrl;
    @Nullable
    @Autowired(desc = "直播老师的名字", name = "live_teacher_name", required = true)
    String teacherName;

    /**
     * Which of textureView and docView sits in the corner and which fills the area.
     * setVideoFrontPpt assigns them, and setSmallWindowIsFullScreen lays them out.
     */
    private View smallWindowView;
    private View fullScreenView;
    // 弹幕
    @BindView(R.id.danmu_view)
    DanMuView mDanMuView;
    // 聊天
    ChatLayoutController chatLayoutController;
    // 播放器
    private DWLivePlayer player;
    /**
     * Last non-null surface reported by textureView, kept so onResume can attach or restart
     * playback on it.
     */
    private Surface surface;
    /**
     * SDK callbacks are delivered through this listener, and every handler that touches views
     * posts its work with runOnUiThread. Many callbacks are intentionally empty.
     */
    private DWLiveListener liveListener = new DWLiveListener() {
        // User id to display name, filled from public and history chat. A later message from the
        // same id overwrites the earlier name.
        private Map<String, String> userNames = new HashMap<>();

        @Override
        public void onBanStream(String msg) {
        }

        @Override
        public void isPlayedBack(boolean backable) {
        }

        @Override
        public void onUserCountMessage(final int num) {
            // The same count goes to both orientation managers so the number is already correct
            // after a rotation.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 设置在线人数
                    portraitViewManager.setUserCount(num);
                    landscapeViewManager.setUserCount(num);
                }
            });
        }

        @Override
        public void onBroadcastMsg(final String msg) {
            // Null or empty broadcasts are dropped before any UI work is posted.
            if (msg == null || msg.isEmpty()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // chatLayoutController is null until initLiveRoom runs, so a broadcast that
                    // arrives earlier is not shown.
                    if (chatLayoutController != null) {
                        // The broadcast is shown as a publisher entry with blank user id, name,
                        // time and avatar, and a system-message prefix on the text.
                        ChatEntity chatEntity = new ChatEntity();
                        chatEntity.setUserId("");
                        chatEntity.setUserName("");
                        chatEntity.setPrivate(false);
                        chatEntity.setPublisher(true);
                        chatEntity.setMsg("系统消息: " + msg);
                        chatEntity.setTime("");
                        chatEntity.setUserAvatar("");

                        chatLayoutController.addChatEntity(chatEntity);
                    }
                }
            });
        }

        @Override
        public void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> arrayList) {
        }

        @Override
        public void onStatisticsParams(Map<String, String> params) {
        }

        @Override
        public void onPrivateChat(PrivateChatInfo privateChatInfo) {
        }

        @Override
        public void onPrivateChatSelf(PrivateChatInfo privateChatInfo) {
        }

        @Override
        public void onPrivateAnswerChatMessage(ChatMessage chatMessage) {
        }

        @Override
        public void onPrivateQuestionChatMessage(ChatMessage chatMessage) {
        }

        @Override
        public void onAnswer(Answer answer) {
        }

        @Override
        public void onStartLottery(String time) {
        }

        @Override
        public void onLotteryResult(boolean winning, String prize, String userName, String time) {
        }

        @Override
        public void onStopLottery(String time) {
        }

        @Override
        public void onInitFinished(int sourceCount, List<QualityInfo> qualityInfoList) {
            // 设置线路信息
            LiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both managers get the same source count and quality list, so either
                    // orientation can offer line switching, which goes through changeSource.
                    landscapeViewManager.setLineSources(sourceCount, qualityInfoList);
                    portraitViewManager.setSourceLines(sourceCount, qualityInfoList);
                }
            });
        }

        @Override
        public void onLivePlayedTime(int time) {
        }

        @Override
        public void onLivePlayedTimeException(Exception e) {
        }

        @Override
        public void onLiveStatus(final DWLive.PlayStatus status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only PLAYING and PREPARING are handled, so any other status leaves the views
                    // unchanged.
                    switch (status) {
                        case PLAYING:
                            // The spinner stays up until onPrepared hides it. Doc and video
                            // visibility follow the user's togglePPT and changeVideoAudioStatus
                            // choices, not a forced default.
                            rlLoading.setVisibility(View.VISIBLE);
                            tvLiveStatus.setVisibility(View.GONE);
                            docView.setVisibility(pptEnabled ? View.VISIBLE : View.GONE);
                            textureView.setVisibility(videoEnabled ? View.VISIBLE : View.GONE);

                            // Set only here, and it gates onPlayClick, so taps do nothing until
                            // the SDK reports PLAYING.
                            playing = true;
                            break;
                        case PREPARING:
                            // Before the live starts, both content views are hidden and only the
                            // not-started text shows.
                            rlLoading.setVisibility(View.GONE);
                            tvLiveStatus.setVisibility(View.VISIBLE);
                            tvLiveStatus.setText("直播尚未开始");
                            docView.setVisibility(View.GONE);
                            textureView.setVisibility(View.GONE);

                            portraitViewManager.setLiveStatusVisible(false);
                            landscapeViewManager.setLiveStatusVisible(false);
                            break;
                    }
                }
            });
        }

        @Override
        public void onStreamEnd(boolean normal) {
            LiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears slide drawings and hides both views before the ended-live text
                    // appears.
                    docView.clearDrawInfo();
                    docView.setVisibility(View.GONE);
                    textureView.setVisibility(View.GONE);

                    // pause, stop and reset run in this order. The player object stays allocated
                    // and is released only in onDestroy.
                    player.pause();
                    player.stop();
                    player.reset();

                    rlLoading.setVisibility(View.GONE);
                    tvLiveStatus.setVisibility(View.VISIBLE);
                    tvLiveStatus.setText("直播已经结束");

                    // Controls and the live badge are hidden in both orientations so rotating
                    // afterwards does not bring them back.
                    portraitViewManager.setControlsVisible(false);
                    landscapeViewManager.showControls(false);
                    portraitViewManager.setLiveStatusVisible(false);
                    landscapeViewManager.setLiveStatusVisible(false);
                }
            });
        }

        @Override
        public void onCustomMessage(String msg) {
        }

        @Override
        public void onSwitchVideoDoc(boolean show) {
        }

        @Override
        public void onPublicChatMessage(final ChatMessage chatMessage) {
            LiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every public message is added to the danmaku view whether or not it is
                    // currently visible, then to the chat list when the controller exists.
                    mDanMuView.add(createDanmuItem(chatMessage));

                    if (chatLayoutController != null) {
                        chatLayoutController.addChatEntity(toChatEntity(chatMessage));
                    }
                    userNames.put(chatMessage.getUserId(), chatMessage.getUserName());
                }
            });
        }

        @Override
        public void onHistoryChatMessage(
                final ArrayList<ChatMessage> chatMessageList) {
            // A null list is logged as count 0.
            Log.e(TAG, "onHistoryChatMessage-------->历史消息的数量-->" + (chatMessageList == null ? 0 : chatMessageList.size()));

            // The flag is checked and set on the SDK thread before posting. A null or empty batch
            // returns without setting it, so a later non-empty batch still shows, but any batch
            // after the first non-empty one is ignored.
            if (historyLoaded) return;
            if (chatMessageList == null || chatMessageList.size() == 0) return;

            historyLoaded = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChatMessage chatMessage : chatMessageList) {

                        mDanMuView.add(createDanmuItem(chatMessage));

                        if (chatLayoutController != null) {
                            chatLayoutController.addChatEntity(toChatEntity(chatMessage));
                        }

                        userNames.put(chatMessage.getUserId(), chatMessage.getUserName());
                    }
                }
            });
        }

        // The publisher flag is true only when the message's user id equals the logged-in viewer's
        // id, so the local user's own messages are marked. The private flag is the inverse of
        // isPublic.
        private ChatEntity toChatEntity(ChatMessage chatMessage) {
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setUserId(chatMessage.getUserId());
            chatEntity.setUserName(chatMessage.getUserName());
            chatEntity.setPrivate(!chatMessage.isPublic());

            if (TextUtils.equals(chatMessage.getUserId(), dwLive.getViewer().getId())) {
                chatEntity.setPublisher(true);
            } else {
                chatEntity.setPublisher(false);
            }

            chatEntity.setMsg(chatMessage.getMessage());
            chatEntity.setTime(chatMessage.getTime());
            chatEntity.setUserAvatar(chatMessage.getAvatar());

            return chatEntity;
        }

        @Override
        public void onKickOut(int code) {
            LiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is not cancelable, so pressing its single button, which finishes
                    // the activity, is the only way out.
                    new AlertDialog.Builder(LiveActivity.this).setMessage("您已被提出直播间").setPositiveButton("确定", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).show();
                }
            });
        }

        @Override
        public void onAnnouncement(final boolean isRemove,
                                   final String announcement) {
            LiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If either orientation currently shows the announcement, both managers
                    // receive true, otherwise both receive false, so the two layouts stay in step
                    // after a rotation.
                    if (portraitViewManager.isAnnouncementShowing() || landscapeViewManager.isAnnouncementShown()) {
                        portraitViewManager.updateAnnouncement(isRemove, announcement, true);
                        landscapeViewManager.setAnnouncement(isRemove, announcement, true);
                    } else {
                        portraitViewManager.updateAnnouncement(isRemove, announcement, false);
                        landscapeViewManager.setAnnouncement(isRemove, announcement, false);
                    }
                }
            });
        }

        @Override
        public void onInformation(String msg) {
        }

        @Override
        public void onNotification(String msg) {
        }

        @Override
        public void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo) {
        }

        @Override
        public void onQuestionnaireStatis(
                QuestionnaireStatisInfo questionnaireStatisInfo) {
        }

        @Override
        public void onQuestionnaireStop(String id) {
        }

        @Override
        public void onException(
                DWLiveException e) {
        }

        @Override
        public void onPageChange(String docId, String docName, int width, int height) {
        }

        @Override
        public void onPublishQuestion(String questionId) {
        }

        @Override
        public void onQuestion(Question question) {
        }

        @Override
        public void onRollCall(int duration) {
        }

        @Override
        public void onSilenceUserChatMessage(ChatMessage chatMessage) {
        }

        @Override
        public void onUnbanStream() {
        }

        @Override
        public void onSwitchSource(String source) {
        }

        @Override
        public void onExeternalQuestionnairePublish(String title, String url) {
        }

        @Override
        public void onVoteStart(int count, int type) {
        }

        @Override
        public void onVoteResult(JSONObject jsonObject) {
        }

        @Override
        public void onVoteStop() {
        }
    };
    private boolean videoEnabled = true;
    private boolean pptEnabled = true;
    private boolean isVideoFrontPpt = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: setLoginParams on the next lines reads the injected ccId, roomId,
        // username, password and nickName.
        ARouter.getInstance().inject(this);
        viewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        viewModel.setLoginParams(ccId, roomId, username, password, nickName);

        // ButterKnife.bind needs the layout set first so every @BindView field resolves to a view.
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);
        // Login starts before the observers attach. LiveData hands an observer the latest value
        // once the owner becomes active, so a result set in between is still seen.
        viewModel.login();
        viewModel.loadingLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean o) {
                this.handleLoading(o);
            }

            public void handleLoading(@Nullable Boolean item) {
                // Only TRUE shows the dialog. FALSE or null dismisses it if it is showing.
                if (Boolean.TRUE.equals(item)) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(LiveActivity.this);
                    }
                    loadingDialog.show();
                } else if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                    loadingDialog.dismiss();
                }
            }
        });
        viewModel.loginSuccessLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean o) {
                this.handleLoginSuccess(o);
            }

            public void handleLoginSuccess(@Nullable Boolean flag) {
                // Runs initLiveRoom on every TRUE delivered. FALSE or null does nothing here, and
                // failures arrive through exceptionLiveData instead.
                if (Boolean.TRUE.equals(flag)) {
                    initLiveRoom();
                }
            }
        });

        viewModel.exceptionLiveData.observe(this, new Observer<DWLiveException>() {
            @Override
            public void onChanged(@Nullable DWLiveException o) {
                this.handleException(o);
            }

            public void handleException(@Nullable DWLiveException exception) {
                // Retry calls login again, which drives the loading and login observers once more,
                // and cancel closes the activity. The dialog cannot be dismissed without choosing
                // one of them.
                new AlertDialog.Builder(LiveActivity.this).setTitle("进入直播间失败").setMessage(exception.getLocalizedMessage()).setCancelable(false).setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.login();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }
        });
        viewModel.evaluateResultLiveData.observe(this, new Observer<LiveViewModel.EvaluateResult>() {
            @Override
            public void onChanged(@Nullable LiveViewModel.EvaluateResult o) {
                this.handleEvaluateResult(o);
            }
            public void handleEvaluateResult(@Nullable LiveViewModel.EvaluateResult item) {
                // Success hides both evaluate buttons and stores the evaluated flag per username
                // and everstarLiveId, so a later initLiveRoom for the same live does not schedule
                // the button again. Failure only shows a toast.
                switch (item) {
                    case Success:
                        ToastUtil.show(getApplicationContext(), "评价成功");
                        landscapeViewManager.setEvaluateVisible(View.GONE);
                        setEvaluateButtonVisibility(View.GONE);
                        EvaluateRepository.markEvaluated(LiveActivity.this, username, everstarLiveId);
                        break;
                    case Failure:
                        ToastUtil.show(getApplicationContext(), "评价失败");
                        break;
                }
            }
        });
    }


    private void initLiveRoom() {
        // Only warns about mobile data, and entering the room continues either way.
        if (!isWifiConnected(this)) {
            ToastUtil.show(this, "非wifi环境请注意流量耗费");
        }

        // Cleared so the first history batch after this login is shown.
        historyLoaded = false;
        // Must be set before initSoftKeyboard and the chat controller, which both take this root
        // content view.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar coloring needs API 21 or higher, so older devices keep their default.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // 键盘管理
        initSoftKeyboard();


        // 这里是竖屏直播状态的数据
        portraitViewManager = new LivePortaitViewManager(this, mRlTopLayout);
        portraitViewManager.initLiveRoom();
        // 这里是横屏直播状态的数据
        landscapeViewManager = new LiveLandscapeViewManager(this, rlLandscapeLayout, inputMethodManager);
        // The constructor above received inputMethodManager, which initSoftKeyboard assigned, so
        // keyboard setup has to come before this manager.
        landscapeViewManager.init();

        // 横竖屏聊天
        chatLayoutController = new ChatLayoutController(this, this.findViewById(R.id.chat_view_container),
                contentView, inputMethodManager);
        // Assigning the controller here ends the null state that chat and broadcast callbacks
        // check for.
        chatLayoutController.init();

        // 播放器初始化
        initPlayer();

        // 初始弹幕界面
        enableBarrage(false);
        // 默认摄像机窗口在上
        setVideoFrontPpt(true);
        // 初始为竖屏状态
        topContainer.setFullscreen(false);
        // Both orientations show the same teacher name and icon in their evaluate panels.
        portraitViewManager.updateEvaluate(teacherName, teacherIconUrl);
        landscapeViewManager.updateEvaluate(teacherName, teacherIconUrl);

        // Read per username and everstarLiveId, so a different user or live starts unevaluated.
        boolean evaluated = EvaluateRepository.isEvaluated(getApplicationContext(), username, everstarLiveId);
        Log.e(TAG, evaluated ? "已经评价过了" : "还没有评价过");
        // Milliseconds until 30 minutes before liveEndTime. For example, if the live ends 45
        // minutes from now, delay is 900000 ms. If it ends in 20 minutes, delay is -600000 and no
        // button is scheduled. A liveEndTime of 0 gives a large negative delay.
        long delay = (liveEndTime - TimeUnit.MINUTES.toMillis(30)) - System.currentTimeMillis();
        Log.e(TAG, "弹出评价的时间戳------>" + delay + "----------当前的时间戳----->" + System.currentTimeMillis());
        boolean recorded = RecordRepository.isRecorded(getApplicationContext(), username, everstarLiveId);
        Log.e(TAG, recorded ? "已经上传过了" : "还没有上传过");
        // Runs on the timer thread and calls the view model directly, without posting to the UI
        // thread.
        uploadRecordTask = new TimerTask() {
            @Override
            public void run() {
                viewModel.uploadRecord(LiveActivity.this, everstarLiveId);
            }
        };

        // Posts to the UI thread because the timer thread must not change views.
        showEvaluateButtonTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setEvaluateButtonVisibility(View.VISIBLE);
                        landscapeViewManager.setEvaluateVisible(View.VISIBLE);
                    }
                });
            }
        };
        // Fires once, 600000 ms after entering the room, and only if no upload was recorded.
        // Leaving earlier cancels it in onDestroy.
        if (!recorded) {
            timer.schedule(uploadRecordTask, TimeUnit.MINUTES.toMillis(10L));
        }


        // The button is scheduled only for a positive delay on an unevaluated live. Otherwise it
        // stays hidden until something else shows it.
        if (delay > 0 && !evaluated) {
            timer.schedule(showEvaluateButtonTask, delay);
        }
    }

    private void initSoftKeyboard() {
        // Also handed to the landscape manager and chat controller in initLiveRoom.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboardHelper = new KeyboardWatcher(contentView, false);
        softKeyboardHelper.setOnKeyboardChangeListener(new KeyboardWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isKeyboardShown) {
                // Lets the landscape layout switch into or out of its input state as the keyboard
                // appears or hides.
                landscapeViewManager.setInputMode(isKeyboardShown);
            }
        });
    }

    // 给player设置监听，设置播放参数
    private void initPlayer() {
        // A new player per initLiveRoom. It is given to the SDK in setDWLivePlayParams below.
        player = new DWLivePlayer(this);

        // 视频显示
        textureView.setOnSurfaceStateChangeListener(new OblelioTextureView.OnSurfaceStateChangeListener() {
            @Override
            public void onSurfaceStateChanged(@Nullable Surface surf) {
                // Null surfaces are ignored, so the cached surface keeps the last valid one. A
                // playing player just moves to the new surface, and otherwise dwLive.start begins
                // the stream on it.
                if (surf != null) {
                    surface = surf;
                    if (player.isPlaying()) {
                        player.setSurface(surf);
                    } else {
                        dwLive.start(surf);
                    }
                }
            }
        });


        // 设置播放器的监听器
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);

        // After this registration SDK callbacks can fire. That is why both managers and the chat
        // controller are created before initPlayer in initLiveRoom.
        dwLive.setDWLivePlayParams(liveListener, this, docView, player);
    }

    /**
     * Portrait content, portrait chat and portrait controls are shown or hidden together.
     */
    private void setPortraitLayoutVisibility(int visibility) {
        rlPortaritLayout.setVisibility(visibility);
        rlChatLayout.setVisibility(visibility);
        portraitViewManager.setControlsVisible(visibility == View.VISIBLE);
    }

    // 当横竖屏切换时，自动调用该方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "onConfigurationChanged: ----------->");
        if (newConfig.orientation
                == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            // Portrait restores the top layout and leaves full-screen mode.
            mRlTopLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setPortraitLayoutVisibility(View.VISIBLE);
            rlLandscapeLayout.setVisibility(View.GONE);

            // 初始状态为显示
            portraitViewManager.setControlsVisible(true);
            // Danmaku is always hidden in portrait, whatever the landscape barrage setting.
            enableBarrage(false);

            // The corner window shrinks to its 80 by 60 dp portrait size.
            setSmallWindowIsFullScreen(smallWindowView, false);
            topContainer.setFullscreen(false);
        } else if (newConfig.orientation
                == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            // Landscape enters full-screen and hides all portrait content.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setPortraitLayoutVisibility(View.GONE);
            rlLandscapeLayout.setVisibility(View.VISIBLE);

            // 初始状态为显示
            landscapeViewManager.showControls(true);

            // 弹幕开启时显示弹幕
            if (landscapeViewManager.isBarrageEnabled()) {
                enableBarrage(true);
            }
            setSmallWindowIsFullScreen(smallWindowView, true);
            topContainer.setFullscreen(true);
        }
        // 设置横竖屏的时候，键盘隐藏
        hideSoftInput();
        // Called after every orientation change, once the danmaku view's visibility has been set.
        mDanMuView.prepare();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the top layout's window token, so it closes any keyboard open in this window.
        imm.hideSoftInputFromWindow(mRlTopLayout.getWindowToken(), 0);
    }

    public void enableBarrage(boolean show) {
        if (show) {
            mDanMuView.setVisibility(View.VISIBLE);
        } else {
            mDanMuView.setVisibility(View.GONE);
        }
    }

    public void toggleIsVideoFrontPPT() {
        // Flips the stored flag, then applies it, so the field always matches the current layout.
        isVideoFrontPpt = !isVideoFrontPpt;
        setVideoFrontPpt(isVideoFrontPpt);
    }

    private void setVideoFrontPpt(boolean videoFrontPPT) {
        if (videoFrontPPT) {
            // True puts the camera in the corner and the slides in the full area. False swaps
            // them.
            smallWindowView = textureView;
            fullScreenView = docView;
        } else {
            smallWindowView = docView;
            fullScreenView = textureView;
        }

        // Applied for the current orientation: landscape uses the larger corner size. Both
        // managers then update their camera switch state.
        setSmallWindowIsFullScreen(smallWindowView, !isPortrait());
        portraitViewManager.setPortraitCameraVisible(videoFrontPPT);
        landscapeViewManager.setCameraMode(videoFrontPPT);
    }

    public void changeVideoAudioStatus() {
        // Turning video off switches the SDK to sound-only mode and hides the texture view, and
        // turning it on restores video mode.
        videoEnabled = !videoEnabled;
        if (videoEnabled) {
            dwLive.setDefaultPlayMode(DWLive.PlayMode.VIDEO);
            textureView.setVisibility(View.VISIBLE);
        } else {
            dwLive.setDefaultPlayMode(DWLive.PlayMode.SOUND);
            textureView.setVisibility(View.GONE);
        }

        ToastUtil.show(this, "视频画面已" + (videoEnabled ? "开启" : "关闭"));
        portraitViewManager.setCameraIcon(videoEnabled);
        landscapeViewManager.setCameraIcon(videoEnabled);
        // The swap-window control depends on both video and slides being on, so it is refreshed
        // after each toggle.
        updateViewStates();
    }

    public void togglePPT() {
        // Only hides or shows the doc view. Unlike video, the SDK play mode is left unchanged.
        pptEnabled = !pptEnabled;
        if (pptEnabled) {
            docView.setVisibility(View.VISIBLE);
        } else {
            docView.setVisibility(View.GONE);
        }

        portraitViewManager.setPptIcon(pptEnabled);
        landscapeViewManager.setPptIcon(pptEnabled);

        ToastUtil.show(this, "PPT已" + (pptEnabled ? "开启" : "关闭"));
        updateViewStates();
    }

    private boolean isPortrait() {
        // Reads the current configuration on each call rather than a cached value.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /***
     * @param isFullScreen 是否为横屏全屏状态，决定右上角小窗口的尺寸和边距。
     */
    public void setSmallWindowIsFullScreen(View smallView, boolean isFullScreen) {
        // Landscape corner is 133.5 by 100 dp with 45 dp top and 15 dp right margins, and portrait
        // is 80 by 60 dp with 38 and 10 dp. At density 2.0, 133.5 dp becomes 267 px and 100 dp
        // becomes 200 px. Passing 0 to addRule removes that rule, so the window stays anchored
        // top-right in both cases.
        if (isFullScreen) {// 全屏时候的显示
            RelativeLayout.LayoutParams borderLayoutParams = (RelativeLayout.LayoutParams) smallView.getLayoutParams();
            borderLayoutParams.leftMargin = 0;
            borderLayoutParams.bottomMargin = 0;
            borderLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133.5f, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            smallView.setLayoutParams(borderLayoutParams);
        } else {
            RelativeLayout.LayoutParams borderLayoutParams = (RelativeLayout.LayoutParams) smallView.getLayoutParams();
            borderLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.bottomMargin = 0;
            borderLayoutParams.leftMargin = 0;
            borderLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, smallView.getResources().getDisplayMetrics());
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            borderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            smallView.setLayoutParams(borderLayoutParams);
        }
        // The full-area view gets fresh MATCH_PARENT params centred in the parent instead of
        // editing its old ones.
        RelativeLayout.LayoutParams fullScreenLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        fullScreenLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fullScreenView.setLayoutParams(fullScreenLayoutParams);

        // 重新设置布局后，把小窗口和点击层放到最上面
        smallWindowView.bringToFront();
        // Raised after the small window so the tap layer that drives onPlayClick is not covered by
        // it.
        clickView.bringToFront();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait. Next the chat panel may consume it. The
        // exit dialog appears only when it did not.
        if (!isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        if (chatLayoutController != null && chatLayoutController.handleBack()) {
            return;
        }

        // Reached only in portrait with the chat panel not consuming Back. Confirming finishes the
        // activity, and cancelling just closes the dialog.
        new AlertDialog.Builder(this).setMessage("确定要退出直播间吗？").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @OnClick(R.id.click_view)
    public void onPlayClick(View view) {
        // Ignored until onLiveStatus has reported PLAYING. Portrait toggles the controls, and
        // landscape toggles the emoji panel.
        if (playing) {
            if (isPortrait()) {
                portraitViewManager.toggleControls();
            } else {
                landscapeViewManager.toggleEmojiPanel();
            }
        }
    }

    @OnClick(R.id.iv_portait_evaluate)
    public void onIvPortaitEvaluateClick() {
        // Opens the portrait evaluate panel, which is visible once the timer task or an earlier
        // state shows the button.
        portraitViewManager.showEvaluatePanel();
    }

    private void updateViewStates() {
        // Both managers show the swap control only when video and slides are both enabled.
        portraitViewManager.setSwitchWindowVisible(videoEnabled && pptEnabled);
        landscapeViewManager.setSwitchWindowVisible(videoEnabled && pptEnabled);
    }

    public void hideAnnounceNew() {
        // Clears the new-announcement marker in both orientations at once.
        portraitViewManager.hideAnnounceBadge();
        landscapeViewManager.hideAnnounceNew();
    }

    /**
     * 视频加载完成回调
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Starts playback once the stream is prepared and removes the loading and status overlays.
        // Only the layout matching the current orientation is revealed.
        player.start();
        rlLoading.setVisibility(View.GONE);
        tvLiveStatus.setVisibility(View.GONE);
        if (isPortrait()) {
            setPortraitLayoutVisibility(View.VISIBLE);
        } else {
            rlLandscapeLayout.setVisibility(View.VISIBLE);
        }

        // The live badge is shown in both managers so it is correct after a rotation.
        portraitViewManager.setLiveStatusVisible(true);
        landscapeViewManager.setLiveStatusVisible(true);
    }

    public void changeSource(int source) {
        dwLive.changePlaySource(source);

        landscapeViewManager.selectLine(source);
        portraitViewManager.selectLine(source);
        Toast.makeText(this, "切换到线路" + (source + 1), Toast.LENGTH_SHORT).show();
    }

    /**
     * 视频尺寸回调
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // A zero width or height is skipped, so the view keeps its last valid video size.
        if (width != 0 && height != 0) {
            textureView.setVideoSize(width, height);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before textureView has reported a surface, nothing happens here, and the surface
        // listener starts playback instead. Afterwards a playing player just reattaches, and
        // otherwise the stream is restarted on the cached surface.
        if (player != null && surface != null) {
            if (player.isPlaying()) {
                player.setSurface(surface);
            } else {
                dwLive.start(surface);
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses playback, hides landscape chat and stops the SDK stream. The landscape manager is
        // null-checked because login may not have finished.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (landscapeViewManager != null) {
            landscapeViewManager.hideChat();
        }
        if (dwLive != null) {
            dwLive.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Managers, player and keyboard helper are null-checked because login may never have
        // succeeded.
        handler.removeCallbacksAndMessages(null);
        if (portraitViewManager != null) {
            portraitViewManager.cancelAutoHide();
        }
        if (landscapeViewManager != null) {
            landscapeViewManager.cancelScheduledHide();
        }
        // The player is paused and stopped before release.
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
        }
        if (softKeyboardHelper != null) {
            softKeyboardHelper.release();
        }

        if (dwLive != null) {
            // Runs before super.onDestroy. The doc view cleanup below runs after it.
            dwLive.onDestroy();
        }
        super.onDestroy();


        // Clears slide drawings and the embedded web page data.
        if (docView != null) {
            docView.clearDrawInfo();
            docView.getWebView().clearPageInfo();
        }

        // 移除弹幕
        mDanMuView.release();
        // Cancelling the timer discards tasks that have not run. The per-task cancels below also
        // mark each task as cancelled.
        timer.cancel();

        if (showEvaluateButtonTask != null) {
            showEvaluateButtonTask.cancel();
        }
        if (uploadRecordTask != null) {
            uploadRecordTask.cancel();
        }

    }

    /**
     * Only the active network counts. No active network returns false, which triggers the
     * data-usage toast in initLiveRoom.
     */
    private static boolean isWifiConnected(Context ctx) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;

    }

    /**
     * The log maps rate 1, 2 and 3 to satisfied, dissatisfied and average. The result comes back
     * through evaluateResultLiveData.
     */
    public void sendEvaluate(int rate) {
        Log.e(TAG, "1 满意 2 不满意 3 一般-------------->" + rate);
        viewModel.submitEvaluate(this, rate, everstarLiveId);
    }

    private void setEvaluateButtonVisibility(int visibility) {
        // Only the portrait button is changed here, and callers set the landscape one through its
        // manager.
        ivPortaitEvaluate.setVisibility(visibility);
    }

    private com.anbetter.danmuku.model.DanMuModel createDanmuItem(ChatMessage chatMessage) {
        // Sizes and margins go through dpToPx so they scale with screen density. Display type 1
        // and priority 50 are the default for student messages.
        com.anbetter.danmuku.model.DanMuModel danmuItem = new com.anbetter.danmuku.model.DanMuModel();
        danmuItem.marginLeft = dpToPx(this, 30);
        danmuItem.setDisplayType(1);
        danmuItem.setPriority(50);
        danmuItem.textSize = dpToPx(this, 12);
        danmuItem.textColor = Color.WHITE;
        danmuItem.textMarginLeft = dpToPx(this, 5);

        danmuItem.textBackground = ContextCompat.getDrawable(this, R.drawable.bg_corners_danmu);

        danmuItem.textBackgroundMarginLeft = dpToPx(this, 10);
        danmuItem.textBackgroundPaddingTop = dpToPx(this, 3);
        danmuItem.textBackgroundPaddingBottom = dpToPx(this, 3);

        danmuItem.textBackgroundPaddingRight = dpToPx(this, 10);
        // 非学生（老师）的弹幕带上老师图标
        if (!"student".equals(chatMessage.getUserRole())) {
            // The teacher icon is drawn at 80% of its bitmap size, for example 40 by 40 px becomes
            // 32 by 32. Its left margin of 20 is raw pixels, not dp, and priority rises from 50 to
            // 100.
            danmuItem.levelBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.iv_danmu_teacher)).getBitmap();
            danmuItem.levelMarginLeft = 20;
            danmuItem.levelBitmapWidth = (int) (danmuItem.levelBitmap.getWidth() * 0.8f);
            danmuItem.levelBitmapHeight = (int) (danmuItem.levelBitmap.getHeight() * 0.8f);
            danmuItem.setPriority(100);
        }
        // Shown as "name:message". If EmojiParser returns null, the plain string is used instead
        // of the spannable.
        String origin = chatMessage.getUserName() + ":" + chatMessage.getMessage();
        SpannableString spannableString = new SpannableString(origin);

        // 支持设置表情
        spannableString = EmojiParser.parse(this, spannableString);
        if (spannableString != null) {
            danmuItem.text = spannableString;
        } else {
            danmuItem.text = origin;
        }

        return danmuItem;
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 5 dp at
     * density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    private int dpToPx(Context mContext, float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
