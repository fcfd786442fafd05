/*
 * Drives the landscape overlay of the live player: the control bars, the chat input with its emoji
 * grid, and the announcement, line/quality and rating popups. The constructor binds the views, and
 * init() must follow before any popup method is used, since init() creates the popups and fills
 * the emoji grid and title. One Handler and hideRunnable hide the controls five seconds after they
 * are shown, unless the keyboard looks open; touches, popups and the emoji button cancel that
 * timer. The flags keyboardShown, emojiPending, emojiShown and inputShown are shared by
 * setInputMode, showEmojiPanel and the hide methods, so the emoji grid opens only once the soft
 * keyboard is gone. Button clicks are forwarded to LiveActivity, and chat text goes straight to
 * DWLive.
 */
package com.tellenix.bokecc_live_new.manager;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.activity.LiveActivity;
import com.tellenix.bokecc_live_new.adapter.EmojiAdapter;
import com.tellenix.bokecc_live_new.base.BasePopup;
import com.tellenix.bokecc_live_new.module.SourceEntity;
import com.tellenix.bokecc_live_new.panel.AnnouncementPopup;
import com.tellenix.bokecc_live_new.panel.DefinitionPopup;
import com.tellenix.bokecc_live_new.panel.EvaluatePopup;
import com.tellenix.contract.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import tellenix.bokercc.EmojiUtil;

/**
 * Desc: 播放页面的横屏播放部分UI控制
 */

public class LiveLandscapeViewManager {
    /**
     * Shared DWLive singleton; the room name, the initial announcement and public chat sending all
     * go through it.
     */
    final DWLive dwLive = DWLive.getInstance();
    private LiveActivity activity;
    @BindView(R.id.rl_landscape_layout)
    RelativeLayout rlLandscapeLayout;
    @BindView(R.id.rl_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.iv_landspace_back)
    ImageView ivClose;
    @BindView(R.id.tv_landspace_title)
    TextView tvTitle;
    @BindView(R.id.tv_landspace_announce)
    TextView tvAnnounce;
    @BindView(R.id.iv_landspace_announce_new)
    ImageView ivAnnounceNew;
    @BindView(R.id.iv_landspace_more)
    ImageView ivMore;
    @BindView(R.id.iv_landspace_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_landspace_ppt)
    ImageView ivPPt;
    @BindView(R.id.tv_landspace_user_count)
    TextView tvUserCount;
    @BindView(R.id.iv_landspace_switch_window)
    ImageView ivSwitchWindow;
    @BindView(R.id.id_push_chat_input)
    EditText mInput;//聊天输入框
    @BindView(R.id.bottom_view)
    View bottomView;
    @BindView(R.id.id_push_emoji_grid)
    GridView mEmojiGrid;//表情
    @BindView(R.id.id_push_chat_layout)
    RelativeLayout mChatLayout;//输入
    @BindView(R.id.iv_barrage_status)
    ImageView ivBarrageStatus;
    @BindView(R.id.tv_landspace_live_status)
    TextView tvLandSpaceLiveStatus;
    @BindView(R.id.btn_landscape_send)
    Button btnLandScapeSend;
    @BindView(R.id.id_push_chat_emoji)
    ImageView mEmoji;//表情按钮
    @BindView(R.id.id_land_live_push_mask_layer)
    FrameLayout mMaskLayer;

    @BindView(R.id.iv_landspace_evaluate)
    ImageView ivLandSpaceEvaluate;
    private AnnouncementPopup announcementPopup;
    private DefinitionPopup definitionPopup;
    private InputMethodManager inputMethodManager;
    /**
     * True from showInput until hideInput; hideInput does nothing while it is false.
     */
    private boolean inputShown;
    /**
     * Set when the emoji button is pressed while the keyboard is up, so that the next
     * setInputMode(false) opens the grid instead of closing the input.
     */
    private boolean emojiPending = false; //键盘收起后是否显示表情
    /**
     * Tracks whether the emoji grid is visible; hideEmojiPanel and hideEmojiIfShown only act when
     * it is true.
     */
    private boolean emojiShown = false;
    /**
     * Flipped only by onIvBarrageStatusClick, which also passes the new value to the activity and
     * swaps the icon.
     */
    public boolean barrageEnabled = true; //弹幕是否打开，默认打开
    //视图
    private View rootView;
    /**
     * Last keyboard state reported through setInputMode; it decides whether showEmojiPanel must
     * dismiss the keyboard before the grid can appear.
     */
    private boolean keyboardShown = false;

    /**聊天评价弹窗**/
    private EvaluatePopup evaluatePopup;

    /**
     * Binds every annotated field and click handler to views under rootView; the
     * InputMethodManager is used to show and hide the soft keyboard. Popups are not built here, so
     * init() has to be called next.
     */
    public LiveLandscapeViewManager(LiveActivity context,View rootView,InputMethodManager inputMethodManager) {
        this.activity = context;
        ButterKnife.bind(this,rootView);
        this.rootView=rootView;
        this.inputMethodManager=inputMethodManager;
    }

    /**
     * Creates the three popups and wires up the emoji grid and the input's touch handling;
     * showAnnouncement, setLineSources and the other popup methods depend on this having run.
     */
    public void init(){
        initEmojiGrid();
        initInputTouch();
        initAnnouncement();
        initLinePopup();
        initEvaluate();
        //标题
        tvTitle.setText(dwLive.getRoomInfo().getName());
    }

    /**
     * 初始化评价视图
     */
    private void initEvaluate() {
        // Closing the rating popup brings the controls back and restarts their auto-hide timer;
        // the chosen score is handed to the activity to submit.
        evaluatePopup=new EvaluatePopup(activity);
        evaluatePopup.setDismissListener(new BasePopup.DismissListener() {
            @Override
            public void onDismiss() {
                showControls(true);
            }
        });

        evaluatePopup.setOutsideCancelable(true);
        evaluatePopup.setBackCancelable(true);
        evaluatePopup.setOnEvaluateListener(new EvaluatePopup.OnEvaluateListener() {
            @Override
            public void onEvaluate(final int score) {
                //提交评论
                activity.sendEvaluate(score);
            }
        });
    }


    /**
     * 初始化清晰度界面
     */
    private void initLinePopup() {
        // Closing the quality/line popup restores the controls that showDefinitionPopup hid.
        definitionPopup = new DefinitionPopup(activity);
        definitionPopup.setDismissListener(new BasePopup.DismissListener() {
            @Override
            public void onDismiss() {
                showControls(true);
            }
        });

        definitionPopup.setOutsideCancelable(true);
        definitionPopup.setBackCancelable(true);
    }


    private void initInputTouch() {
        //获取焦点
        mInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field opens the input and keyboard and closes any emoji grid.
                // Because hideEmojiPanel reschedules auto-hide, the timer is cancelled only after
                // it. Returning false lets the EditText still handle the touch itself.
                showInput();
                hideEmojiPanel();
                handler.removeCallbacks(hideRunnable);
                return false;
            }
        });
    }
    /**
     * 更新直播状态
     *
     * @param liveStatus 直播开始否
     */
    public void setLiveStatusVisible(boolean liveStatus) {
        tvLandSpaceLiveStatus.setVisibility(liveStatus ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置发送模式
     * @param isKeyboardShow 是否弹起键盘（供横竖切换时应用onConfigurationChanged生命周期方法使用）
     *
     */
    public void setInputMode(boolean isKeyboardShow) {
        // When the keyboard goes away with an emoji request pending, the grid takes the keyboard's
        // place; otherwise the input closes and auto-hide restarts. When the keyboard comes up,
        // any open grid is closed.
        keyboardShown = isKeyboardShow;
        if (!keyboardShown) { //此时没有键盘
            if (emojiPending) {
                mEmojiGrid.setVisibility(View.VISIBLE);
                emojiShown = true;
                emojiPending = false;
            } else {
                hideInput();
                scheduleHide();
            }
        } else { //此时弹起键盘
            hideEmojiPanel();
        }
    }

    /**
     * Drops focus and hides the mask only if the input was open, so calling it again changes
     * nothing.
     */
    public void hideInput() {
        //隐藏键盘
        if (inputShown) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            mInput.setFocusableInTouchMode(false);
            mInput.clearFocus();
            mMaskLayer.setVisibility(View.GONE);
            inputShown = false;
        }
    }

    /**
     * Hides the grid and restores the normal emoji icon only when the grid was shown, but always
     * restarts the five-second auto-hide timer, even if the grid was already closed.
     */
    public void hideEmojiPanel() {
        if (emojiShown) {
            mEmojiGrid.setVisibility(View.GONE);
            emojiShown = false;
            mEmoji.setImageResource(R.drawable.push_chat_emoji_normal);
        }
        scheduleHide();
    }

    /**
     * Shows the chat bar and mask, makes the field focusable and focused, and then asks for the
     * soft keyboard, so the keyboard is aimed at mInput.
     */
    public void showInput() {
        inputShown = true;
        mChatLayout.setVisibility(View.VISIBLE);
        mMaskLayer.setVisibility(View.VISIBLE);
        mInput.setFocusableInTouchMode(true);
        mInput.requestFocus();
        inputMethodManager.showSoftInput(mInput, 0);
    }

    /**
     * Unlike the other popups, this one ignores taps outside it. If DWLive already holds an
     * announcement at setup, the text is loaded and the red dot is shown.
     */
    private void initAnnouncement() {
        announcementPopup=new AnnouncementPopup(activity);
        announcementPopup.setDismissListener(new BasePopup.DismissListener() {
            @Override
            public void onDismiss() {
                showControls(true);
            }
        });

        announcementPopup.setOutsideCancelable(false);
        announcementPopup.setBackCancelable(true);
        if(dwLive.getAnnouncement()!=null){
            announcementPopup.setAnnouncement(dwLive.getAnnouncement());
            ivAnnounceNew.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断公告是否已弹出
     */
    public boolean isAnnouncementShown() {
        return announcementPopup.isShowing();
    }

    /**
     * 设置公告信息（含接收到推送过来的公告信息）
     *
     * @param isDeleteAnnounce 是否清空公告
     * @param content          公告内容
     * @param isShow           公告是否正在显示（是则不显示红点）
     */
    public void setAnnouncement(boolean isDeleteAnnounce, String content, boolean isShow) {
        // Deleting shows the fixed placeholder text and hides the dot. New text shows the dot only
        // when the popup is not open: isShow false gives VISIBLE, and isShow true gives INVISIBLE.
        if (isDeleteAnnounce) {
            announcementPopup.setAnnouncement("暂无公告");
            ivAnnounceNew.setVisibility(View.INVISIBLE);
        } else {
            announcementPopup.setAnnouncement(content);
            if (isShow) {
                ivAnnounceNew.setVisibility(View.INVISIBLE);
            } else {
                ivAnnounceNew.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断弹幕是否可以见时用
     */
    public boolean isBarrageEnabled() {
        return barrageEnabled;
    }

    /**
     * 显示公告时用
     */
    void showAnnouncement() {
        // Hides the controls while the popup is up; the popup's dismiss listener brings them back.
        // The activity is also told to clear the new-announcement dot.
        announcementPopup.show(rootView);
        showControls(false);
        activity.hideAnnounceNew();
    }

    /**
     * 显示清晰度列表
     */
    void showDefinitionPopup() {
        definitionPopup.show(rootView);
        showControls(false);
    }

    /**
     * 获取所有线路
     * @param sourceCount 线路数量
     * @param qualityList 清晰度列表
     */
    public void setLineSources(int sourceCount, List<QualityInfo> qualityList) {
        // Builds one entry per line, labelled from 1, with the first one marked selected. For
        // example, sourceCount 3 gives 线路1 (selected), 线路2 and 线路3. A count of zero leaves the
        // list empty.
        List<SourceEntity> sources = new ArrayList<>();
        for (int i = 0; i < sourceCount; i++) {
            SourceEntity source = new SourceEntity("线路" + (i + 1), i == 0);
            sources.add(source);
        }
        definitionPopup.setQualitiesAndSources(qualityList, sources);

        // Picking a line passes its 0-based position to the activity and closes the popup; picking
        // a quality only closes the popup.
        definitionPopup.setOnSourceSelectListener(new DefinitionPopup.OnSourceSelectListener() {
            @Override
            public void onQualitySelected(QualityInfo qualityInfo, int position) {
                definitionPopup.dismiss();
            }

            @Override
            public void onSourceSelected(SourceEntity source, int position) {
                activity.changeSource(position);
                definitionPopup.dismiss();
            }
        });
    }

    /**
     * 设置当前线路
     */
    public void selectLine(int line) {
        definitionPopup.setCurrentSource(line);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Closes the emoji grid, which also restarts auto-hide, and dismisses the soft keyboard
        // for the input's window.
        hideEmojiPanel();
        inputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    public boolean handleBack() {
        // Returns true when this method handled the back press: an open emoji grid is closed, or
        // hidden controls are shown again. If the controls are visible they are hidden, but false
        // is returned so the caller still handles back.
        boolean consume = false;
        if (mEmojiGrid.isShown()) {
            hideEmojiPanel();
            consume = true;
        } else {
            if (mTopLayout.isShown()) {
                showControls(false);
            } else {
                showControls(true);
                consume = true;
            }
        }
        return consume;
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the manager; it runs
     * hideRunnable after the delay set in scheduleHide.
     */
    Handler handler = new Handler();
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isFocus = isKeyboardOpen();//获取输入框焦点时不隐藏控制栏
            // If the keyboard seems open, the hide is skipped and not posted again, so the
            // controls stay until a later call schedules another hide.
            if (!isFocus)
                showControls(false);
        }
    };

    /**
     * 显示或隐藏所有按钮
     * @param show 是否显示
     */
    public void showControls(boolean show) {
        // Any pending hide is cancelled first. Showing posts a new five-second hide, and hiding
        // leaves none pending.
        handler.removeCallbacks(hideRunnable);
        if (show) {
            scheduleHide();
            rlLandscapeLayout.setVisibility(View.VISIBLE);
        } else {
            rlLandscapeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换表情
     */
    public void toggleEmojiPanel() {
        // Opens the panel in every case, then cancels auto-hide so the controls stay while emojis
        // are being picked.
        showEmojiPanel();
        handler.removeCallbacks(hideRunnable);
    }

    public void showEmojiPanel() {
        // With the keyboard up, the grid is not shown yet: emojiPending is set and the keyboard is
        // dismissed, and setInputMode(false) opens the grid once the keyboard is gone. Without a
        // keyboard the grid opens at once. In both cases the icon switches to the active image.
        if (keyboardShown) {
            emojiPending = true;
            mInput.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        } else {
            mEmojiGrid.setVisibility(View.VISIBLE);
            emojiShown = true;
        }
        mEmoji.setImageResource(R.drawable.push_chat_emoji);
    }

    private boolean isKeyboardOpen() {
        // Compares the screen height with the top of bottomView in window coordinates; a gap of
        // more than 100 pixels is read as a keyboard pushing the view up. For example, a height of
        // 1080 with a top of 700 gives 380, so open; a top of 1075 gives 5, so closed.
        int screenHeight = bottomView.getResources().getDisplayMetrics().heightPixels;//获取屏幕的高度
        int[] position = new int[2];
        bottomView.getLocationInWindow(position);    //返回bottomView左上角在window中的坐标(left, top)

        int top = position[1];            //bottomView距离window的顶部的距离，即bottomView的头部距离window的头部的距离
        if (Math.abs(screenHeight - top) > 100) { //表示弹出键盘
            return true;
        }
        return false;
    }
    private void scheduleHide() {
        // Cancelling before posting keeps at most one hide pending, so the 5000 ms delay always
        // counts from the latest call.
        final int AUTO_HIDDEN_DURATION = 5_000;
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, AUTO_HIDDEN_DURATION);
    }
    /**
     * 隐藏公告信息
     */
    public void hideAnnounceNew() {
        // Uses INVISIBLE, so the dot keeps its layout space.
        ivAnnounceNew.setVisibility(View.INVISIBLE);
    }
    /**
     * 判断表情是否打开
     * 处理返回
     */
    public boolean hideEmojiIfShown() {
        // Returns true only when the grid was open, after closing both the grid and the input;
        // otherwise nothing changes, and false lets the caller go on with back handling.
        if (emojiShown) {
            hideEmojiPanel();
            //关闭键盘
            hideInput();
            return true;
        }
        return false;
    }

    /**
     * 初始化表情
     */
    private void initEmojiGrid() {
        EmojiAdapter adapter = new EmojiAdapter(activity);
        adapter.setEmojis(EmojiUtil.EMOJIS);
        mEmojiGrid.setAdapter(adapter);
        mEmojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last emoji slot acts as delete: with N entries, position N-1 calls
                // EmojiUtil.deleteEmoji on the input, and any other position inserts that emoji.
                if (position == EmojiUtil.EMOJIS.length - 1) {//说明点击的是删除
                    EmojiUtil.deleteEmoji(mInput);
                } else {
                    EmojiUtil.addEmoji(activity, mInput, position);
                }
            }
        });
    }

    /**
     * 设置屏幕上的人数
     *
     * @param count 人数
     */
    public void setUserCount(int count) {
        tvUserCount.setText(String.valueOf(count));
    }


    /**
     * 设置照相机的显示模式
     *
     * @param isVideoFront 是否未视频第一画面
     */
    public void setCameraMode(boolean isVideoFront) {
        // Only one of the camera and PPT buttons is visible at a time, chosen by which picture is
        // in front.
        if (isVideoFront) {
            ivPPt.setVisibility(View.GONE);
            ivCamera.setVisibility(View.VISIBLE);
        } else {
            ivCamera.setVisibility(View.GONE);
            ivPPt.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.btn_landscape_send)
    public void onIvPushClick() {
        sendChatFromInput();
    }

    void sendChatFromInput() {
        // The text is trimmed, so input made only of spaces counts as empty.
        sendChat(mInput.getText().toString().trim());
    }

    public void sendChat(String message) {
        // Empty text shows a toast and sends nothing. In both cases the keyboard and emoji grid
        // close and the field is cleared.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.show(activity, "发送信息不能为空");
        } else {
            dwLive.sendPublicChatMsg(message);
        }
        hideKeyboard();
        mInput.setText(""); //重置
    }

    /**
     * 隐藏聊天窗口
     */
    public void hideChat() {
        mMaskLayer.setVisibility(View.GONE);
        // The keyboard is dismissed only when setInputMode last reported it open. The input and
        // emoji grid are then closed, and closing the grid also restarts auto-hide.
        if (keyboardShown) {
            inputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
        hideInput();
        hideEmojiPanel();
    }

    /**
     * 设置照相机图标
     *
     * @param isClose 当前状态
     */

    public void setCameraIcon(boolean isClose) {
        if (isClose) {
            ivCamera.setImageResource(R.drawable.ic_close_camera);
        } else {
            ivCamera.setImageResource(R.drawable.ic_show_camera);
        }
    }

    /**
     * 设置ppt 图标
     */
    public void setPptIcon(boolean isClose) {

        if (isClose) {
            ivPPt.setImageResource(R.drawable.ic_ppt_close);
        } else {
            ivPPt.setImageResource(R.drawable.ic_ppt_show);
        }
    }

    /**
     * 设置切换窗口显示方式
     *
     * @param isShowViewFullVideo 是否支持切换窗口
     */
    public void setSwitchWindowVisible(boolean isShowViewFullVideo) {
        ivSwitchWindow.setVisibility(isShowViewFullVideo ? View.VISIBLE : View.GONE);
    }


    @OnClick(R.id.iv_landspace_back)
    public void onBackClick() {
        // The back arrow leaves landscape by forcing portrait orientation rather than finishing
        // the activity.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @OnClick(R.id.tv_landspace_announce)
    public void onTvAnnounceClick() {
        showAnnouncement();
    }

    @OnClick(R.id.iv_landspace_camera)
    public void onIvCameraClick() {
        activity.changeVideoAudioStatus();
    }

    @OnClick(R.id.iv_landspace_ppt)
    public void onIvPPtClick() {
        activity.togglePPT();
    }

    @OnClick(R.id.iv_landspace_switch_window)
    public void onIvSwitchClick() {
        activity.toggleIsVideoFrontPPT();
    }

    @OnClick(R.id.iv_landspace_more)
    public void onIvMoreClick() {
        showDefinitionPopup();
    }

    @OnClick(R.id.id_push_chat_emoji)
    public void emojiClick() {
        toggleEmojiPanel();
    }

    @OnClick(R.id.iv_barrage_status)
    public void onIvBarrageStatusClick() {
        // Flips the flag, passes it to the activity, and shows a toast and an icon that match the
        // new state.
        barrageEnabled = !barrageEnabled;
        activity.enableBarrage(barrageEnabled);
        ToastUtil.show(activity, "弹幕已" + (barrageEnabled ? "开启" : "关闭"));
        if (barrageEnabled) {
            ivBarrageStatus.setImageResource(R.drawable.ic_barrage_on);
        } else {
            ivBarrageStatus.setImageResource(R.drawable.ic_barrage_off);
        }
    }

    @OnClick(R.id.iv_landspace_evaluate)
    public void onIvLandSpaceEvaluateClick() {
        // Unlike the other popups, this does not hide the controls; it only cancels auto-hide, and
        // the popup's dismiss listener restarts it through showControls(true).
        evaluatePopup.show(rootView);
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * 取消隐藏
     */
    public void cancelScheduledHide(){
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * 显示评价星级
     */
    public void updateEvaluate(String teacherName,String teacherIconUrl){
        //显示评论弹窗
        evaluatePopup.setEvaluateInfo(teacherIconUrl,teacherName);
    }

    /**
     * 设置评论按钮状态是否显示
     * @param visibility 状态
     */
    public void setEvaluateVisible(int visibility){
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        ivLandSpaceEvaluate.setVisibility(visibility);
    }
}
