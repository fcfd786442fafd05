/*
 * A FrameLayout-based video player view that stacks these layers from bottom to top: the
 * video/document container, a bullet-comment (danmu) strip, a transparent gesture layer, a dimming
 * gauze, a loading spinner, the function layout for error and completion panels, and the
 * subclass's controller layout. A PlayerContext attached through attachPresenter supplies the
 * video list and a PlayerMessenger. Taps, seek-bar drags and gestures are sent out through that
 * messenger, and player callbacks such as onPlayingStateChanged, bindMediaInfo, setDuration and
 * updatePosition update the views. Controller visibility is auto-hidden through a main-looper
 * handler. Popups push back-press callbacks onto a stack that onBackPressed consumes first.
 */
package oblelio.android.cvplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.FloatRange;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import oblelio.android.cvplayer.popup.BaseCenterPopup;
import oblelio.android.cvplayer.popup.BrightnessPopup;
import oblelio.android.cvplayer.popup.DefinitionPopup;
import oblelio.android.cvplayer.popup.SeekPopup;
import oblelio.android.cvplayer.popup.ToastPopup;
import oblelio.android.cvplayer.popup.VolumePopup;
import oblelio.android.cvplayer.util.DensityUtil;
import oblelio.android.cvplayer.util.Logger;
import oblelio.android.cvplayer.view.CVPlayButton;
import oblelio.android.cvplayer.view.CVRenderViewWrapper;
import oblelio.android.cvplayer.view.CVVideoDocContainer;
import oblelio.android.cvplayer.view.GauzeView;
import oblelio.android.cvplayer.view.TouchDispatchable;
import ixbebex.bokecc.liverecord.ChatMessage;
import ixbebex.bokecc.liverecord.SpanParser;

/**
 * Subclasses provide the controller layout and its views through the abstract getters. Several of
 * those getters are called during construction or attachment, so they must be usable at those
 * points.
 */
public abstract class AbstractPlayerView extends FrameLayout implements View.OnClickListener, CVFunctionLayout.OnVisibleListener,
		CVGestureProcessor.GestureListener, IPlayerView {

	public static final String TAG           = "PlayerView";
	/**
	 * Delay in milliseconds before hideControllerRunnable hides a visible controller;
	 * scheduleHideController restarts it on each touch or seek event.
	 */
	public static final int    CONTROLLER_HIDE_DELAY = 5 * 1000;
	/**
	 * Matches the 0–100 percent scale that updateTimeViews and createSeekRecord use for seek-bar
	 * progress.
	 */
	public static final int    MAX_PROGRESS         = 100;
	public static final int    DEFAULT_DELAY_MS     = 2000;
	/**
	 * The list position is the definition index stored through PlayerConfig for VOD sources and
	 * passed to PlayerMessenger.setDefinition.
	 */
	private static final List<String> DEFINITION_NAMES        = Arrays
			.asList("高清", "标清");
	/**
	 * Single-entry list used for sources that are neither local nor VOD, so 0 is the only index it
	 * can display.
	 */
	private static final   List<String> SINGLE_DEFINITION_NAMES = Arrays
			.asList("标清");
	/**
	 * Set by bindMediaInfo and read by onVideoDocTypeChanged, so media must be bound before the
	 * doc type changes.
	 */
	private MediaSourceType mediaSourceType ;
	protected int    viewWidth;  //自定义控件在屏幕中的宽度
	protected int    viewHeight; //自定义控件在屏幕中的高度
	/**
	 * When set and a presenter is attached, onBackPressed re-attaches the presenter to this view
	 * instead of calling the click listener.
	 */
	@Nullable
	AbstractPlayerView           parentPlayerView;
	/**
	 * Created lazily by showMessageDialog, reused for later messages, and dismissed in
	 * onDetachedFromWindow.
	 */
	private   ToastPopup                        messageDialog;
	private   PlayerViewClickListener  playerViewClickListener;
	/**
	 * Null before attachPresenter and again after detachPresenter; most callers check it before
	 * use.
	 */
	@Nullable
	protected PlayerContext  presenter;
	private int videoWidth;
	private int videoHeight;



	/**
	 * Both shorter constructors delegate down to the three-argument one, which builds all child
	 * layers.
	 */
	public AbstractPlayerView(@NonNull Context context) {
		this(context, null);
	}


	public AbstractPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Last value passed to setDuration and used by updatePosition; the seek paths read the current
	 * item's duration instead.
	 */
	private long                                     duration;
	/**
	 * Posted on mainHandler by scheduleHideController and cancelled by removeHideCallback, so at
	 * most one hide is pending per schedule call.
	 */
	private final Runnable                           hideControllerRunnable  = new Runnable() {
		@Override
		public void run() {
			setControllerViewVisible(false);
		}
	};
	/**
	 * LIFO stack of back handlers. showPopup pushes one and removes it when the popup dismisses.
	 * onBackPressed pops the top one.
	 */
	protected final Stack<BackPressCallback>         onBackPressCallbacks    = new Stack<>();
	/**
	 * Bound to the main looper rather than the window, so getHandler works even before the view is
	 * attached.
	 */
	private final   Handler                          mainHandler             = new Handler(Looper.getMainLooper());
	/**
	 * True between onSeekStart and onSeekStop, so periodic updatePosition calls do not overwrite
	 * the time the user is dragging to.
	 */
	private         boolean                          seekingProgress         = false;
	private         boolean                          controllerViewVisible   = false;
	private         boolean                          focusRestoreEnabled     = false;

	// manager views
	BrightnessPopup        brightnessDialog =  null;
	/**
	 * Created anew in each onSeekStart; onSeekProgress and onSeekStop dereference it, so a seek
	 * must start before it progresses or stops.
	 */
	SeekPopup   seekHintDialog   = null;
	VolumePopup      volumeDialog       = null;
	private final CVVideoDocContainer docContainer;
	private DanMuView           danMuView;
	private final CVGestureProcessor   gestureProcessor;
	private GestureHandler       gestureDetector;
	/**
	 * Shown and hidden by both setControllerViewVisible and setLoadingVisible, so the most recent
	 * of those calls decides its state.
	 */
	private GauzeView            gauzeView;
	private View                 loadingView;
	private       CVFunctionLayout       functionLayout;

	/**
	 * Walks the ContextWrapper chain to the hosting Activity. The cast requires that host to be an
	 * AppCompatActivity.
	 */
	protected final AppCompatActivity getActivity() {
		Context context = getContext();
		while (!(context instanceof Activity)) {
			if (context instanceof ContextWrapper) {
				ContextWrapper contextWrapper = (ContextWrapper) context;
				context = contextWrapper.getBaseContext();
			}
		}
		return (AppCompatActivity) context;
	}


	@Nullable
	public PlayerMessenger getMessenger() {
		if (presenter != null) {
			return presenter.getMessenger();
		} else {
			return null;
		}
	}


	public AbstractPlayerView setFocusRestoreEnabled(boolean focusRestoreEnabled) {
		this.focusRestoreEnabled = focusRestoreEnabled;
		return this;
	}

	public boolean getFocusRestoreEnabled() {
		return focusRestoreEnabled;
	}

	/**
	 * Keeps the size for the getters and forwards it to the render view wrapper so it can lay out
	 * the video surface.
	 */
	@CallSuper
	@Override
	public void setVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		docContainer.getCvRenderViewWrapper().setVideoSize(videoWidth, videoHeight);
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}



	protected boolean isSeekingProgress() {
		return seekingProgress;
	}

	protected void setSeekingProgress(boolean seekingProgress) {
		this.seekingProgress = seekingProgress;
	}

	/**
	 * The constructor calls getActivity first, so the context must resolve to an Activity. It also
	 * calls getSmallViewLayoutParams, getTouchableViewLayoutParams and getControlViewLayoutId
	 * while the subclass is still being constructed. Under Java initialization order, subclass
	 * fields are not yet assigned at that point.
	 */
	public AbstractPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 初始化声音
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//Default background black
		setBackgroundColor(Color.BLACK);
		//Init side container
		docContainer = new CVVideoDocContainer(getContext());
		docContainer.setSmallViewLayoutParams(getSmallViewLayoutParams());
		addView(docContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		//Init danmu view
		danMuView = new DanMuView(getContext(), null);
		// Fixed 150dp-high strip; with FrameLayout's default gravity it sits at the top of the
		// player.
		addView(danMuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 150)));
		//Init touchable view
		gestureProcessor = new CVGestureProcessor(getContext(), this, new CVGestureProcessor.SeekCalculator() {
			@Nullable
			@Override
			public PlayTimeRecord calculateSeek(@FloatRange(from = -1.0, to = 1.0) float offset) {
				if (AbstractPlayerView.this.presenter == null) {
					return null;
				}
				VideoItem currentItem = presenter.getVideoList().getCurrentItem();
				if (currentItem == null || currentItem.getDuration() == 0) {
					return null;
				}
				PlayTimeRecord seekRecord = new PlayTimeRecord();
				// For example, duration 600000 and position 100000 with offset 0.5 give 100000 +
				// 0.5·600000·0.4 = 220000. An offset of −1 gives −140000, which is clamped to 0.
				long duration = currentItem.getDuration();
				long currentPosition = currentItem.getCurrentPosition();
				seekRecord.duration = duration;
				// Records the position when the gesture started, so the seek popup can show the
				// starting time next to the target.
				seekRecord.updatedAt = currentPosition;
				// 0.4 决定最大滑动偏移量
				seekRecord.position = (long) (currentPosition + offset * duration * 0.4f);
				// The result is kept between 0 and the duration so a swipe cannot seek before the
				// start or past the end.
				seekRecord.position = Math.max(0, Math.min(seekRecord.position, duration));
				return seekRecord;
			}

			@Override
			public boolean canSeek() {
				// Uses the same conditions under which calculateSeek returns a non-null record.
				return AbstractPlayerView.this.presenter != null && presenter.getVideoList().getCurrentItem() != null &&
						presenter.getVideoList().getCurrentItem().getDuration() != 0;
			}
		});
		gestureDetector = new GestureHandler(getContext(), gestureProcessor);
		// Invisible view that feeds every touch to the gesture handler. Returning true keeps the
		// rest of each touch sequence coming to it; the subclass's layout params set the area it
		// covers.
		View gestureContainer = new View(getContext());
		gestureContainer.setLayoutParams(getTouchableViewLayoutParams());
		gestureContainer.setWillNotDraw(true);
		gestureContainer.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		addView(gestureContainer);
		gauzeView = new GauzeView(getContext());
		gauzeView.setGauzeColor(getResources().getColor(R.color.cv_gauze_color));
		addView(gauzeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView = View.inflate(getContext(), R.layout.cv_player_view_loading, null);
		ProgressBar progressBar = loadingView.findViewById(R.id.player_loading);
		Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
		// Wrapping lets the white tint apply to the indeterminate drawable on API levels without
		// native tint support.
		indeterminateDrawable = DrawableCompat.wrap(indeterminateDrawable);
		DrawableCompat.setTint(indeterminateDrawable, Color.WHITE);
		progressBar.setIndeterminateDrawable(indeterminateDrawable);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		functionLayout = new CVFunctionLayout(getContext());
		addView(functionLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getFunctionLayout().setOnVisibleListener(this);

		// The controller layout is added last so it draws above, and receives touches before, all
		// other layers. An id of 0 or −1 means the subclass has no controller layout.
		if (getControlViewLayoutId() != -1 && getControlViewLayoutId() != 0) {
			View controllerView = View.inflate(getContext(), getControlViewLayoutId(), null);
			addView(controllerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

	}


	protected abstract View getTopControllerView();

	protected abstract void onControllerShown();

	protected abstract void onControllerHidden();

	protected abstract View getBottomControllerView();


	@LayoutRes
	protected abstract int getControlViewLayoutId();

	/**
	 * 关闭按钮
	 *
	 * @return 点击关闭按钮，可以不为null
	 */
	@NonNull
	protected abstract View getCloseButton();


	@Nullable
	protected abstract View getVideoSwitchView();

	@Nullable
	protected abstract View getSwitchDocVideoButton();

	@Nullable
	protected abstract View getSwitchBarrageView();

	@Nullable
	protected abstract TextView getTitleTextView();

	/**
	 * Used from onAttachedToWindow, attachPresenter and the state callbacks, so it must exist once
	 * the controller layout is inflated.
	 */
	@NonNull
	protected abstract CVPlayButton getPlayButton();

	@NonNull
	protected abstract TextView getCurrentPositionTextView();

	@NonNull
	protected abstract TextView getDurationTextView();

	@Nullable
	protected abstract TextView getDefinitionTextView();

	@NonNull
	protected abstract SeekBar getSeekBar();

	/**
	 * Called from the constructor to place the small picture-in-picture view inside the doc
	 * container.
	 */
	protected abstract LayoutParams getSmallViewLayoutParams();

	@NonNull
	protected abstract LayoutParams getTouchableViewLayoutParams();

	/**
	 * Wires the close button to onBackPressed and resets the play button to START. Touches on the
	 * top or bottom controllers re-arm the auto-hide timer. It also clears the function panel and
	 * spinner, so each attachment starts with a clean overlay.
	 */
	@CallSuper
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setKeepScreenOn(true);
		getCloseButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getPlayButton().setClickAction(CVPlayButton.ClickAction.START);
		// 触摸控制栏时推迟自动隐藏
		if (getBottomControllerView() instanceof TouchDispatchable) {
			((TouchDispatchable) getBottomControllerView()).setOnDispatchTouchEvent(new TouchDispatchable.TouchEventListener() {
				@Override
				public void onTouchEvent(MotionEvent event) {
					scheduleHideController();
				}
			});
		}
		if (getTopControllerView() instanceof TouchDispatchable) {
			((TouchDispatchable) getTopControllerView()).setOnDispatchTouchEvent(new TouchDispatchable.TouchEventListener() {
				@Override
				public void onTouchEvent(MotionEvent event) {
					scheduleHideController();
				}
			});
		}
		getFunctionLayout().setVisible(false);
		loadingView.setVisibility(GONE);
	}

	/**
	 * Releases the danmu view and drops every message posted through mainHandler, including a
	 * pending hide. Handler.removeCallbacksAndMessages(null) affects only this Handler instance's
	 * queue.
	 */
	@CallSuper
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (danMuView != null) {
			danMuView.release();
		}
		getHandler().removeCallbacksAndMessages(null);
		if (messageDialog != null) {
			messageDialog.dismiss();
		}
	}

	/**
	 * Window focus changes go to the messenger only when focus restore is disabled, which is the
	 * default, and a presenter is attached.
	 */
	@CallSuper
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Focus changes go to the messenger only while focus restore is disabled (the default).
		if (!getFocusRestoreEnabled()) {
			if (presenter != null) {
				presenter.getMessenger().onWindowFocusChanged(hasWindowFocus);
			}
		}
	}

	/**
	 * Maps each playback state to a function-layout panel and a play-button action. The presenter
	 * must be attached. ERROR and CANNOT_PLAY read their bundle, so it must be non-null for those
	 * states; ERROR reads "error_code" and "message".
	 */
	@Override
	public void onPlayingStateChanged(IPlayerView.PlayingState state, Bundle bundle) {
		assert presenter != null;
		switch (state) {
			case ERROR:
				getFunctionLayout().showError(presenter.getVideoList().getCurrentItem(), bundle.getInt("error_code"), bundle.getString("message"));
				getPlayButton().setClickAction(CVPlayButton.ClickAction.RETRY);
				break;
			case PLAYING:
				getFunctionLayout().setVisible(false);
				break;
			case COMPLETE: {
				getPlayButton().setClickAction(CVPlayButton.ClickAction.RESTART);
				// After completion the panel depends on the next ready item. With none, it shows
				// the completion panel; with one, it shows the auto-play-next panel if
				// PlayerConfig enables it, otherwise a manual play-next prompt.
				VideoItem nextItem = presenter.getVideoList().getNextReadyItem();
				if (nextItem == null) {
					getFunctionLayout().showPlayComplete();
					break;
				}
				if (PlayerConfig.isAutoPlayNext(getContext())) {
					getFunctionLayout().showAutoPlayNext(nextItem.getTitle());
					break;
				}
				getFunctionLayout().showPlayNext();
				break;
			}
			case CANNOT_PLAY: {
				getPlayButton().setClickAction(CVPlayButton.ClickAction.RETRY);
				// Falls back to the network-check string when the bundle has no "message" key.
				String message = bundle.getString("message", getContext().getString(R.string.cv_check_net_work_please));
				getFunctionLayout().showMessage(message, new CVFunctionLayout.ButtonAction(DensityUtil.getString(getContext(), R.string.cv_retry)) {
					@Override
					public void onClick(View v) {
						// Retrying sends sendPlayWhenReady(false), the same command as the play
						// button's RETRY action.
						PlayerMessenger messenger = AbstractPlayerView.this.getMessenger();
						if (messenger != null) {
							messenger.sendPlayWhenReady(false);
						}
					}
				}, null);
				break;
			}
			case AUDITION_FINISH:
				getPlayButton().setClickAction(CVPlayButton.ClickAction.RESTART);
				// The buy button goes to the click listener; replay sends sendPlayWhenReady(true),
				// matching the RESTART action.
				getFunctionLayout().showMessage("试听结束，请购买", new CVFunctionLayout.ButtonAction(getContext().getString(R.string.cv_buy)) {
					@Override
					public void onClick(View v) {
						if (AbstractPlayerView.this.playerViewClickListener != null) {
							AbstractPlayerView.this.playerViewClickListener.onBuy();
						}
					}
				}, new CVFunctionLayout.ButtonAction(getContext().getString(R.string.cv_replay)) {
					@Override
					public void onClick(View v) {
						if (AbstractPlayerView.this.getMessenger() != null) {
							AbstractPlayerView.this.getMessenger().sendPlayWhenReady(true);
						}
					}
				});
				break;
			default:
				break;
		}
	}

	public void setScrollGestureEnable(boolean enable) {
		gestureProcessor.setScrollGestureEnable(enable);
	}

	public void setDoubleClickEventEnable(boolean enable) {
		gestureProcessor.setDoubleClickEventEnable(enable);
	}

	protected <T extends View> T findView(@IdRes int id) {
		return findViewById(id);
	}

	@Override
	public void onReset() {

	}

	/**
	 * Skipped while seeking so the dragged time stays on screen until onSeekStop clears the flag.
	 */
	@CallSuper
	@Override
	public void updatePosition(long position) {
		if (!isSeekingProgress()) {
			updateTimeViews(position, duration);
		}
	}


	/**
	 * Converts the position to a 0–100 percent, e.g. 30000 of 120000 gives 25. A zero duration
	 * leaves the seek bar unchanged to avoid dividing by zero.
	 */
	private void updateTimeViews(long position, long duration) {
		getCurrentPositionTextView().setText(DensityUtil.formatTime(position));
		getDurationTextView().setText(DensityUtil.formatTime(duration));
		if (duration != 0) {
			getSeekBar().setProgress((int) (position * 100.f / duration));
		}
	}

	@Override
	public Window getActivityWindow() {
		return getActivity().getWindow();
	}

	@Override
	public void toggleControllerViewVisible() {
		setControllerViewVisible(!isControllerViewVisible());
	}

	protected void removeHideCallback() {
		getHandler().removeCallbacks(hideControllerRunnable);
	}

	/**
	 * Does nothing while the controller is hidden; otherwise it cancels any pending hide and
	 * restarts the full delay. Repeated touches therefore keep the controller on screen.
	 */
	protected void scheduleHideController() {
		if (isControllerViewVisible()) {
			removeHideCallback();
			getHandler().postDelayed(hideControllerRunnable, CONTROLLER_HIDE_DELAY);
		}
	}

	protected boolean isControllerViewVisible() {
		return controllerViewVisible;
	}

	/**
	 * Does nothing when the state is unchanged. The flag is set before scheduleHideController
	 * runs, because that method only schedules a hide when the flag reads visible.
	 */
	public void setControllerViewVisible(boolean controllerViewVisible) {
		if (this.controllerViewVisible != controllerViewVisible) {
			this.controllerViewVisible = controllerViewVisible;
			removeHideCallback();
			if (controllerViewVisible) {
				onControllerShown();
				scheduleHideController();
			} else {
				onControllerHidden();
			}

			if (controllerViewVisible) {
				gauzeView.show();
			} else {
				gauzeView.hide();
			}
		}
	}

	/**
	 * Reads the actual playing state from the presenter's switcher rather than the play button's
	 * action, then sends pause or start.
	 */
	@CallSuper
	@Override
	public void togglePlayPause() {
		if (presenter == null || getMessenger() == null) {
			return;
		}
		boolean playing = presenter.getPresenter().isPlaying();
		if (playing) {
			getMessenger().pause();
		} else {
			getMessenger().start();
		}
	}

	@CallSuper
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;

	}

	@Override
	public int getPlayerViewWidth() {
		return viewWidth;
	}

	@Override
	public int getPlayerViewHeight() {
		return viewHeight;
	}

	/**
	 * The call order must be onSeekStart, then any number of onSeekProgress calls, then
	 * onSeekStop. This method raises the seeking flag, opens a fresh seek popup and resets the
	 * messenger.
	 */
	@CallSuper
	@Override
	public void onSeekStart() {
		setSeekingProgress(true);
		seekHintDialog = new SeekPopup(getContext());
		seekHintDialog.show(this);
		if (getMessenger() != null) {
			getMessenger().reset();
		}
		scheduleHideController();
	}

	/**
	 * A null record, meaning no current item or a zero duration, updates nothing but still keeps
	 * the controller visible.
	 */
	@CallSuper
	@Override
	public void onSeekProgress( @Nullable PlayTimeRecord seekRecord) {
		if (seekRecord != null) {
			updateTimeViews(seekRecord.position, seekRecord.duration);
			seekHintDialog.updateTime(seekRecord.duration, seekRecord.position, seekRecord.updatedAt);
		}
		scheduleHideController();
	}

	/**
	 * Clears the flag first so the next updatePosition refreshes the views. It seeks only when a
	 * record exists, and always dismisses the popup that onSeekStart created.
	 */
	@CallSuper
	@Override
	public void onSeekStop( @Nullable PlayTimeRecord seekRecord) {
		setSeekingProgress(false);
		if (seekRecord != null && getMessenger() != null) {
			getMessenger().seekTo(seekRecord.position);
		}
		seekHintDialog.dismiss();
		scheduleHideController();
	}

	/**
	 * Prepares the views for a newly bound item. It stores its source type, sets the play button
	 * to PAUSE, configures the definition selector and barrage toggle for that source, and shows
	 * the controller. The presenter must be attached.
	 */
	@CallSuper
	@Override
	public void bindMediaInfo(final VideoItem videoItem) {
		assert presenter != null;
		this.mediaSourceType = videoItem.sourceType;
		getPlayButton().setClickAction(CVPlayButton.ClickAction.PAUSE);
		// The switch listeners below capture this switcher, so they keep using it until
		// bindMediaInfo runs again.
		final DocVideoSwitcher switcher = presenter.getPresenter();
		getFunctionLayout().setVisible(false);
		if (getTitleTextView() != null) {
			getTitleTextView().setText(videoItem.getTitle());
		}
		final TextView definitionText = getDefinitionTextView();
		if (definitionText != null) {
			// Local playback has no definition choice, so the label is disabled and its click
			// listener removed.
			if (mediaSourceType.localPlay) {
				definitionText.setText(R.string.cv_offline_play);
				definitionText.setEnabled(false);
				definitionText.setOnClickListener(null);
			} else {
				if (mediaSourceType.vod) {
					definitionText.setEnabled(true);
					definitionText.setText(DEFINITION_NAMES.get(PlayerConfig.getVodDefinitionIndex(getContext())));
					definitionText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A selection updates the label, saves the index through PlayerConfig
							// so the next bind shows it, and asks the messenger to switch streams.
							DefinitionPopup popup = new DefinitionPopup(getContext(), PlayerConfig.getVodDefinitionIndex(getContext()), DEFINITION_NAMES, new DefinitionPopup.OnDefinitionSelectedListener() {

								@Override
								public void onDefinitionSelected(int index) {
									definitionText.setText(DEFINITION_NAMES.get(index));
									PlayerConfig.setVodDefinitionIndex(getContext(), index);
									if (getMessenger() != null) {
										getMessenger().setDefinition(index);
									}
								}
							});
							showPopup(popup);
						}
					});
				} else {
					// Other online sources use the single-entry list and the separate record
					// definition index.
					definitionText.setEnabled(true);
					definitionText.setText(SINGLE_DEFINITION_NAMES.get(PlayerConfig.getRecordDefinitionIndex(getContext())));
					definitionText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DefinitionPopup popup = new DefinitionPopup(getContext(), PlayerConfig.getRecordDefinitionIndex(getContext()), SINGLE_DEFINITION_NAMES, new DefinitionPopup.OnDefinitionSelectedListener() {

								@Override
								public void onDefinitionSelected(int index) {
									definitionText.setText(SINGLE_DEFINITION_NAMES.get(index));
									PlayerConfig.setRecordDefinitionIndex(getContext(), index);
									if (getMessenger() != null) {
										getMessenger().setDefinition(index);
									}
								}
							});
							showPopup(popup);
						}
					});
				}
			}

		}
		setControllerViewVisible(true);
		View switchDocVideoButton = getSwitchDocVideoButton();
		if (switchDocVideoButton != null) {
			switchDocVideoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swaps which of document and video is large, from any type other than
					// DOC_LARGE_VIDEO_SMALL back to it.
					if (switcher.getVideoDocType() == CVVideoDocContainer.VideoDocType.DOC_LARGE_VIDEO_SMALL) {
						switcher.setVideoDocType(CVVideoDocContainer.VideoDocType.VIDEO_LARGE_DOC_SMALL);
					} else {
						switcher.setVideoDocType(CVVideoDocContainer.VideoDocType.DOC_LARGE_VIDEO_SMALL);
					}
				}
			});
		}
		final View switchBarrageView = getSwitchBarrageView();
		if (switchBarrageView != null) {
			// Barrage is offered only for non-VOD sources, and the danmu view is cleared and
			// prepared only for them below.
			switchBarrageView.setVisibility(mediaSourceType.vod?GONE:VISIBLE);
			switchBarrageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switcher.setBarrageVisible(!switcher.isBarrageVisible());
				}
			});
		}
		danMuView.clear();
		if (!mediaSourceType.vod) {
			danMuView.prepare();
		}
		View videoSwitchView = getVideoSwitchView();
		if (videoSwitchView != null) {
			videoSwitchView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Types with showAll collapse to document only; the others return to
					// document-large, video-small.
					if (switcher.getVideoDocType().showAll) {
						switcher.setVideoDocType(CVVideoDocContainer.VideoDocType.ONLY_DOC);
					} else {
						switcher.setVideoDocType(CVVideoDocContainer.VideoDocType.DOC_LARGE_VIDEO_SMALL);
					}
				}
			});
		}
	}

	/**
	 * The button shows PAUSE while playing and START otherwise. The screen stays on only while
	 * playing, overriding the true set on attach.
	 */
	@Override
	public void updatePlayState(boolean playing) {
		getPlayButton().setClickAction(playing? CVPlayButton.ClickAction.PAUSE: CVPlayButton.ClickAction.START);
		//防止息屏
		setKeepScreenOn(playing);
	}

	@Override
	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible?VISIBLE:GONE);
		if (visible) {
			gauzeView.show();
		} else {
			gauzeView.hide();
		}
	}

	/**
	 * A new duration resets the displayed position to zero until the next updatePosition.
	 */
	@CallSuper
	@Override
	public void setDuration(long duration) {
		this.duration = duration;
		updateTimeViews(0, duration);
	}

	@Override
	public void showMessageDialog(@NonNull String message) {
		if (messageDialog == null) {
			messageDialog = new ToastPopup(getContext());
		}
		messageDialog.showMessage(message, this);
	}

	/**
	 * Secondary progress shows buffered content behind the primary seek progress.
	 */
	@Override
	public void onBufferingUpdate(int percent) {
		getSeekBar().setSecondaryProgress(percent);
		Logger.debug(TAG, "onBufferingUpdate:" + percent);
	}

	@Override
	public void hideController() {
		setControllerViewVisible(false);
	}


	/**
	 * The pushed callback dismisses the popup on back press. The dismiss listener removes the
	 * callback again, so closing the popup any other way does not leave a stale handler on the
	 * stack.
	 */
	void showPopup(final BaseCenterPopup popup) {
		final BackPressCallback backPressCallback = new BackPressCallback() {
			@Override
			public boolean handleBackPress() {
				if (popup.isShowing()) {
					popup.dismiss();
					return true;
				} else {
					return false;
				}
			}
		};
		getOnBackPressCallBackList().add(backPressCallback);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				getOnBackPressCallBackList().remove(backPressCallback);
			}
		});
		popup.show(this);
		setControllerViewVisible(false);
	}


	public final CVFunctionLayout getFunctionLayout() {
		return functionLayout;
	}

	/**
	 * Passes the surface or holder to the output whenever the render wrapper reports one, ignoring
	 * null notifications.
	 */
	@Override
	public final void setVideoOutput(final IPlayerView.VideoOutput videoOutput) {
		docContainer.getCvRenderViewWrapper().setSurfaceListener(new CVRenderViewWrapper.SurfaceListener() {
			@Override
			public void onSurfaceHolderAvailable(@Nullable SurfaceHolder surfaceHolder) {
				if (surfaceHolder != null) {
					videoOutput.setSurfaceHolder(surfaceHolder);
				}
			}

			@Override
			public void onSurfaceAvailable(@Nullable Surface surface) {
				if (surface != null) {
					videoOutput.setSurface(surface);
				}
			}
		});
	}

	@Override
	public final void setDocOutput(@Nullable IPlayerView.DocOutput docOutput) {
		if (docOutput != null) {
			docOutput.setDocView(docContainer.getDocView());
		}
	}

	/**
	 * Returns the main-looper handler rather than View's attach-time handler, so posting and
	 * removal work whether or not the view is attached.
	 */
	@Override
	public final Handler getHandler() {
		return mainHandler;
	}


	@Override
	public void showBrightnessDialog() {
		brightnessDialog = new BrightnessPopup(getContext());
		brightnessDialog.show(this);
	}

	@Override
	public void updateBrightness(int brightness) {
		brightnessDialog.setProgress(brightness);
	}

	@Override
	public void dismissBrightnessDialog() {
		brightnessDialog.dismiss();
		brightnessDialog = null;
	}

	@Override
	public void showVolumeDialog() {
		volumeDialog = new VolumePopup(getContext());
		volumeDialog.show(this);
	}

	/**
	 * The float is truncated, e.g. 42.9 becomes 42.
	 */
	@Override
	public void updateVolume(@FloatRange(from = 0, to = 100) float volume) {
		volumeDialog.setProgress((int) volume);
	}

	@Override
	public void dismissVolumeDialog() {
		volumeDialog.dismiss();
		volumeDialog = null;
	}

	protected final Stack<BackPressCallback> getOnBackPressCallBackList() {
		return onBackPressCallbacks;
	}

	/**
	 * Keeps only the first 20 messages; for example 25 messages log a warning with 25 and show 20.
	 * Each message becomes a right-to-left danmu with fixed dp styling.
	 */
	@Override
	public void showDanmus(List<ChatMessage> messages) {
		if (messages.size() > 20) {
			Logger.warn("CVPlayerManager", "弹幕数量过多,共$i条，已经被裁减为20条".replace("$i", String.valueOf(messages.size())));
			messages = messages.subList(0, 20);
		}
		for (ChatMessage message : messages) {
			DanMuModel danmaku = new DanMuModel();
			danmaku.marginLeft = DensityUtil.dp2px(getContext(), 30);
			danmaku.setDisplayType(DanMuModel.RIGHT_TO_LEFT);

			danmaku.setPriority(DanMuModel.NORMAL);

			danmaku.textSize = DensityUtil.dp2px(getContext(), 12);
			danmaku.textColor = Color.WHITE;
			danmaku.textMarginLeft = DensityUtil.dp2px(getContext(), 5);
			danmaku.textBackground = ContextCompat.getDrawable(getContext(), R.drawable.cv_corners_danmu);
			danmaku.textBackgroundMarginLeft = DensityUtil.dp2px(getContext(), 10);
			danmaku.textBackgroundPaddingTop = DensityUtil.dp2px(getContext(), 3);
			danmaku.textBackgroundPaddingBottom = DensityUtil.dp2px(getContext(), 3);
			danmaku.textBackgroundPaddingRight = DensityUtil.dp2px(getContext(), 10);

			// Any role other than "student", including a null role, gets the teacher icon and
			// SYSTEM priority.
			if (!"student".equalsIgnoreCase(message.userRole)) {//不是学生时显示老师图标
				danmaku.levelBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.cv_danmu_teacher)).getBitmap();
				danmaku.levelMarginLeft = 20;
				// The icon is drawn at 80% size, e.g. 50×40 pixels becomes 40×32.
				danmaku.levelBitmapWidth = (int) (danmaku.levelBitmap.getWidth() * 0.8f);
				danmaku.levelBitmapHeight = (int) (danmaku.levelBitmap.getHeight() * 0.8f);
				danmaku.setPriority(DanMuModel.SYSTEM);
			}

			String content = message.userName + ":" + message.content;
			// Falls back to the plain "name:content" string when the parser returns null.
			SpannableString spannableString = SpanParser.parse(getContext(), content);
			if (spannableString != null) {
				danmaku.text = spannableString;
			} else {
				danmaku.text = content;
			}
			danMuView.add(danmaku);
		}

		Log.d(TAG, messages.size() + "条弹幕来野  " + messages);
	}

	/**
	 * Hides queued danmu and the view itself, and mirrors the state in the toggle's selected flag.
	 */
	@Override
	public void setBarrageVisible(boolean visible) {
		danMuView.hideAllDanMuView(!visible);
		danMuView.setVisibility(visible?VISIBLE:GONE);
		View switchBarrageView = getSwitchBarrageView();
		if (switchBarrageView != null) {
			switchBarrageView.setSelected(visible);
		}
	}

	@Override
	public void onVideoDocTypeChanged(CVVideoDocContainer.VideoDocType videoDocType) {
		docContainer.setVideoDocType(videoDocType);
		View videoSwitchView = getVideoSwitchView();
		if (videoSwitchView != null) {
			// The video switch is shown only for non-VOD sources in DOC_LARGE_VIDEO_SMALL or
			// ONLY_DOC. The non-short-circuit operators give the same result as && and ||.
			videoSwitchView.setVisibility((!mediaSourceType.vod) & ((videoDocType == CVVideoDocContainer.VideoDocType.DOC_LARGE_VIDEO_SMALL) | (videoDocType == CVVideoDocContainer.VideoDocType.ONLY_DOC))?VISIBLE:GONE);
			videoSwitchView.setSelected(videoDocType.showAll);
		}
		View switchDocVideoButton = getSwitchDocVideoButton();
		if (switchDocVideoButton != null) {
			switchDocVideoButton.setVisibility(videoDocType.showAll?VISIBLE:GONE);
		}
	}

	/**
	 * Clears the function panel, stores the presenter, and binds the function buttons, play button
	 * and seek bar to this presenter's messenger. The listeners capture that messenger, so they
	 * keep sending to it after detachPresenter until another presenter is attached.
	 */
	@CallSuper
	@Override
	public void attachPresenter(final PlayerContext presenter) {
		getFunctionLayout().reset();
		this.presenter = presenter;
		final PlayerMessenger messenger = presenter.getMessenger();
		functionLayout.setOnFunctionClickListener(new CVFunctionLayout.OnFunctionClickListener() {
			@Override
			public void onReplayClick(boolean reset) {
				messenger.sendPlayWhenReady(reset);
			}

			@Override
			public void onNextClick() {
				// Moves to the next ready item by its index; nothing happens when there is none.
				VideoItem videoItem = presenter.getVideoList().getNextReadyItem();
				if (videoItem != null) {
					messenger.sendState(videoItem.index, false);
				}
			}
		});
		docContainer.setVisible(true);
		getPlayButton().setButtonClickListener(new CVPlayButton.ButtonClickListener() {
			@Override
			public void onActionClick(CVPlayButton.ClickAction action) {
				switch (action) {
					case PAUSE:
						messenger.pause();
						break;
					case RETRY:
						messenger.sendPlayWhenReady(false);
						break;
					case RESTART:
						messenger.sendPlayWhenReady(true);
						break;
					case START:
					default:
						messenger.start();
						break;
				}
			}
		});
		// A drag calls onSeekStart on touch and onSeekProgress for each user change. On release it
		// calls onSeekStop, which performs the seek.
		getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					PlayTimeRecord seekRecord = createSeekRecord(progress);
					onSeekProgress(seekRecord);
				}
			}
			@Nullable
			private PlayTimeRecord createSeekRecord(int progress) {
				VideoItem currentItem = presenter.getVideoList().getCurrentItem();
				if (currentItem == null || currentItem.getDuration() == 0) {
					return null;
				}
				// Maps percent progress to a position, e.g. 25 of duration 120000 gives 30000,
				// capped at the duration.
				long offsetPosition = (long) (progress * 1.0f * 0.01f * currentItem.getDuration());
				offsetPosition = Math.min(offsetPosition, currentItem.getDuration());
				PlayTimeRecord seekRecord = new PlayTimeRecord();
				seekRecord.duration = currentItem.getDuration();
				seekRecord.position = offsetPosition;
				seekRecord.updatedAt = currentItem.getCurrentPosition();
				return seekRecord;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				onSeekStart();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				PlayTimeRecord seekRecord = createSeekRecord(seekBar.getProgress());
				onSeekStop(seekRecord);
			}
		});


	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * set player view click listener
	 */
	public void setPlayerViewClickListener(PlayerViewClickListener listener) {
		playerViewClickListener = listener;
	}


	/**
	 * click back callback
	 */
	public interface PlayerViewClickListener {

		void onPlayerViewBack(View playerView);

		void onBuy();
	}

	/**
	 * Clears the presenter and panel and hides the doc container; the listeners from
	 * attachPresenter are left in place.
	 */
	@CallSuper
	@Override
	public void detachPresenter() {
		this.presenter = null;
		getFunctionLayout().reset();
		docContainer.setVisible(false);
	}


	// 处理backPress
	public interface BackPressCallback {
		boolean handleBackPress();
	}

	/**
	 * Handles back presses in priority order: the most recent popup callback, then returning to
	 * the parent player view, then the click listener. The popped callback is removed even if it
	 * returns false.
	 */
	@CallSuper
	protected final boolean onBackPressed() {
		if (!getOnBackPressCallBackList().isEmpty()) {
			return getOnBackPressCallBackList().pop().handleBackPress();
		}  else if(parentPlayerView != null && presenter != null) {
			presenter.attachView(parentPlayerView);
			return true;
		} else if (playerViewClickListener != null) {
			playerViewClickListener.onPlayerViewBack(this);
			return true;
		}  else {
			return false;
		}

	}
}
