/*
 * Hosts a paged test session whose behaviour comes from a TopicModePerformer class named in an
 * intent extra and built by reflection. The performer supplies the title, top and bottom views,
 * guide image, back handling and answer-display rules, and receives this activity as its
 * TopicPageHost. TopicActivityViewModel loads the topics and holds the list, progress info and
 * view state. Two LiveData observers drive the screen: viewState switches the StateFrameLayout,
 * and a non-null topic list triggers setupContent, which builds the pager adapter and restores the
 * saved page. Night mode, text scale and shown-guide flags live in TopicConfig preferences, and
 * the theme must be set before super.onCreate.
 */
package com.tellenix.func.topic;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.like.nightmodel.NightModelManager;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageFragment;
import com.tellenix.business.topic.TopicPageHost;
import com.tellenix.business.topic.serializer.TopicDataSerializer;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.TopicPagerAdapter;
import com.tellenix.ui.dialog.TopicCardDialogFragment;
import com.tellenix.ui.view.GuidePopupWindow;
import com.tellenix.ui.view.TopicSettingPopupWindow;
import com.tellenix.util.SpUtils;
import com.sytatia.escode.R;

import java.lang.reflect.Constructor;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class Topic3Activity extends BaseActivity implements TopicPageHost {

    /**
     * Bundle key for the session id, which is the time the test was first opened; saving it lets a
     * recreated activity keep the same id in the view model.
     */
    static final String SESSION_ID_KEY = "topic_session_id";
    /**
     * Key the support library uses for saved fragment state; onSaveInstanceState replaces its
     * value with null.
     */
    static final String FRAGMENTS_STATE_KEY = "android:support:fragments";
    public static final String NOTIFY_ACTION = "topic_page_destroy";
    private static final String NIGHT_MODE_KEY = "topic_is_night_mode";
    private static final String TEXT_SCALE_KEY = "topic_text_scale";
    /**
     * Prefix of the per-user key that records a guide image as already shown; see getSaveGuideKey.
     */
    private static final String USER_KEY_PREFIX = "user_";
    private static final String TAG = "Topic3Activity";
    /**
     * Intent extra holding the fully qualified class name of the TopicModePerformer that onCreate
     * constructs.
     */
    public static final String TOPIC_MODE_PERFORMER = "topic_mode_performer";

    @BindView(R.id.ll_top_function_container)
    LinearLayout mLlTopFunctionContainer;
    @BindView(R.id.changeFaces)
    StateFrameLayout mChangingFaces;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;

    /**
     * 底部分割线
     */
    @BindView(R.id.ll_line)
    View bottomLine;

    /**
     * Survives configuration changes and owns the topic list, DoTopicInfo and view state that the
     * host methods below expose.
     */
    private TopicActivityViewModel viewModel;

    private long sessionTime;

    protected boolean nightMode;

    protected boolean fullScreen;

    /**
     * Set only by the settings popup; getFontScaled reads the stored preference instead of this
     * field.
     */
    protected float fontScale;

    //屏幕默认亮度 百分之50
    protected int screenBrightness = 50;

    private TopicPagerAdapter pagerAdapter;

    /**
     * Found by id in initViews rather than bound, and reused by applyTheme and showGuide.
     */
    Toolbar toolbar;

    /**
     * Created in onCreate before the view model and views are set up, because initViews and both
     * observers read from it.
     */
    private TopicModePerformer modePerformer;

    /**
     * Settings popup callbacks apply each change at once and persist it: full screen through
     * SpUtils, night mode and text scale in TopicConfig.
     */
    private final TopicSettingPopupWindow.TopicSettingListener settingListener = new TopicSettingPopupWindow.TopicSettingListener() {
        @Override
        public void onFullScreenToggle() {
            Topic3Activity.this.fullScreen = !Topic3Activity.this.fullScreen;
            manualFullScreen(Topic3Activity.this.fullScreen);
            SpUtils.putBoolean(mActivity, "isFullScreenOpen", Topic3Activity.this.fullScreen);
        }

        @Override
        public void onNightModeToggle() {
            Topic3Activity.this.nightMode = !Topic3Activity.this.nightMode;

            getTopicPrefs().edit().putBoolean(NIGHT_MODE_KEY, nightMode).apply();

            // The theme must change before applyTheme, which resolves its icon and colors from the
            // theme's attributes.
            setTheme(nightMode ? R.style.TopicThemeNight : R.style.TopicThemeDay);

            if (nightMode) {
                NightModelManager.getInstance().applyNightModel(Topic3Activity.this);
            } else {
                NightModelManager.getInstance().applyDayModel(Topic3Activity.this);
            }

            applyTheme();
        }

        @Override
        public void onBrightnessChange(int brightness) {
            // Brightness affects only this window and is not stored.
            applyBrightness(brightness);
        }

        @Override
        public void onFontScaleChange(float scale) {
            fontScale = scale;

            getTopicPrefs().edit().putFloat(TEXT_SCALE_KEY, fontScale).apply();

            // Only pages the adapter currently holds are told of the new scale.
            notifyFontScale();
        }
    };

    /**
     * Records the selected page in the view model and tells the performer which entity is now
     * shown. setupContent also calls it by hand after layout, so the restored page is reported
     * even when setCurrentItem does not change the item, as for page 0.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            viewModel.setCurrentPosition(position);
            // The position indexes the same list the adapter was sized from.
            modePerformer.onPageSelected(position, getTopicEntityList().get(position));
        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // The manager is initialised with the base context before onCreate attaches this activity
        // to it.
        NightModelManager.getInstance().init(newBase);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate so the manager knows this activity before any views are
        // inflated; onDestroy detaches it.
        NightModelManager.getInstance().attach(this);

        {
            // Theme and full-screen flags are applied before super.onCreate and setContentView,
            // because a theme set later does not restyle views that are already inflated.
            nightMode = getTopicPrefs().getBoolean(NIGHT_MODE_KEY, false);
            setTheme(nightMode ? R.style.TopicThemeNight : R.style.TopicThemeDay);

            fullScreen = SpUtils.getBoolean(this, "isFullScreenOpen", false);
            manualFullScreen(fullScreen);
        }

        super.onCreate(savedInstanceState);

        // A restored activity reuses its saved start time as the session id, or the current time
        // if the key is absent; a fresh start always takes the current time.
        if (savedInstanceState != null) {
            // 存在意外销毁，恢复试卷标识
            sessionTime = savedInstanceState.getLong(SESSION_ID_KEY, System.currentTimeMillis());
        } else {
            // 试卷标识
            sessionTime = System.currentTimeMillis();
        }

        // The extra must name a TopicModePerformer subclass with a public constructor taking
        // (AppCompatActivity, Bundle, TopicPageHost). A missing extra, unknown class, wrong
        // constructor or a constructor that throws is rethrown unchecked, so the activity cannot
        // start.
        final String modePerformerClass = getIntent().getStringExtra(Topic3Activity.TOPIC_MODE_PERFORMER);
        try {
            final Constructor<?> constructor = Thread.currentThread().getContextClassLoader().loadClass(modePerformerClass)
                    .getConstructor(AppCompatActivity.class, Bundle.class, TopicPageHost.class);
            constructor.setAccessible(true);
            modePerformer = (TopicModePerformer) constructor
                    .newInstance(Topic3Activity.this, getIntent().getExtras(), Topic3Activity.this);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Validate.notNull throws NullPointerException, so a performer without both serialize
        // types fails here, before the view model is configured.
        Validate.notNull(modePerformer.getTopicAnswerSerializeType());
        Validate.notNull(modePerformer.getDoTopicInfoSerializeType());


        // The view model outlives recreation, so each onCreate gives it the new performer and the
        // session id again.
        viewModel = ViewModelProviders.of(this).get(TopicActivityViewModel.class);
        viewModel.setTopicModePerformer(modePerformer);
        viewModel.setSessionId(sessionTime);

        // Views are bound only after the performer exists, because initViews sets the toolbar
        // title from it.
        setContentView(R.layout.activity_topic3);
        ButterKnife.bind(this);
        initViews();

        // The state is shown first; for EMPTY it is shown again with the performer's own empty
        // message.
        viewModel.viewState.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onViewStateChanged((StateFrameLayout.ViewState) o);
            }

            public void onViewStateChanged(@Nullable StateFrameLayout.ViewState viewState) {
                if (viewState != null) {
                    mChangingFaces.showViewState(viewState);
                    if (viewState == StateFrameLayout.ViewState.EMPTY) {
                        mChangingFaces.showViewState(viewState, modePerformer.getEmptyMessage(), null);
                    }
                }
            }
        });

        // A null list is ignored; each non-null value, including one from a reload, rebuilds the
        // pages through setupContent.
        viewModel.topicEntitiesData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                onTopicsLoaded((List<TopicEntity>) value);
            }

            public void onTopicsLoaded(@Nullable List<TopicEntity> data) {
                if (data != null) {
                    setupContent();
                }
            }
        });
        // The performer's onHostCreate runs before loadTopics is called.
        modePerformer.onHostCreate();
        viewModel.loadTopics();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toobar_topic3);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Clearing first keeps the items from being added twice; applyTheme repeats this whole
        // menu setup.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.topic_activity_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // A new popup is built on each tap and opened with the current settings; returning
                // false leaves the event unconsumed.
                final TopicSettingPopupWindow topicSettingPopupwindow = new TopicSettingPopupWindow(mActivity, settingListener);
                topicSettingPopupwindow.show(toolbar, fullScreen, isNightMode(), screenBrightness, toScaleIndex(getFontScaled()));
                return false;
            }
        });
        toolbar.setTitle(modePerformer.getTitle());

        mChangingFaces.setBackgroundColor(
            getResources().getColor(isNightMode() ? R.color.backgroundColor_night : R.color.white)
        );

        // Reload runs the same load as onCreate, and its results come back through the same
        // observers.
        mChangingFaces.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                viewModel.loadTopics();
            }
        });

        // The pager's own state is not saved; after recreation the position comes from DoTopicInfo
        // in setupContent instead.
        mViewPager.setSaveEnabled(false);
        // Removing first keeps the listener from being registered twice if initViews runs again.
        mViewPager.removeOnPageChangeListener(pageChangeListener);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        /* 底部分隔线 */
        bottomLine.setBackgroundColor(
            getResources().getColor(nightMode ? R.color.grayLineColor_night : R.color.gray_line_color)
        );
        mLlBottom.setBackgroundColor(getResources().getColor(nightMode ? R.color.backgroundColor_night : R.color.white));


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 不存储Fragments状态，需要跟随页面重置
        outState.putParcelable(FRAGMENTS_STATE_KEY, null);
        // Read back in onCreate so the session id survives recreation.
        outState.putLong(SESSION_ID_KEY, sessionTime);
    }


    @Override
    protected void onResume() {
        super.onResume();
        modePerformer.onHostResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        modePerformer.onHostPause();
        // Progress is saved on every pause, not only when the page closes.
        viewModel.saveProgress();
    }


    @Override
    protected void onDestroy() {
        // Detaching mirrors the attach in onCreate; the performer is told of destruction only
        // after super.onDestroy.
        NightModelManager.getInstance().detach(this);
        super.onDestroy();
        modePerformer.onHostDestroy();
    }

    @Override
    public void onBackPressed() {
        // The performer gets the first chance, and the activity closes as usual only when it
        // returns false.
        if (!modePerformer.onBackPressed())
            super.onBackPressed();
    }

    @Override
    public void setPosition(int position, boolean isScroll) {
        mViewPager.setCurrentItem(position, isScroll);
    }

    @Override
    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onOptionClick(int questionPosition, TopicEntity topicEntity, int option) {
        // The answer is saved before the next step is chosen. Unless the performer's click type
        // for this question is GOTO_NEXT, the current answer is shown. With GOTO_NEXT the pager
        // moves one page on with animation, e.g. from 4 to 5; on the last page ViewPager clamps
        // the index, so the page stays.
        viewModel.saveTopicAnswer(topicEntity);

        final int clickType = modePerformer.getHandleOptionClickType(questionPosition);
        if (clickType != TopicModePerformer.HANDLE_OPTIONS_CLICK_GOTO_NEXT) {
            // 显示答案
            setCurrentAnswerVisible(true);
        } else {
            // 自动滚动到下一页
            setPosition(getCurrentPosition() + 1, true);
        }
    }

    @Override
    public float getFontScaled() {
        // Returns 1.0 when no scale has been stored yet.
        return getTopicPrefs().getFloat(TEXT_SCALE_KEY, 1.f);
    }

    /**
     * Runs each time a topic list arrives. It applies the performer's default answer visibility,
     * rebuilds the top and bottom bars, gives the pager a fresh adapter, restores the saved page
     * and shows the guide once per user and image.
     */
    private void setupContent() {
        // Runs before the new adapter is created, so on the first load pagerAdapter is still null
        // and only the entities' flags change.
        setShowAnswerType(getTopicModePerformer().getDefaultShowAnswerType());

        mLlTopFunctionContainer.removeAllViews();
        final View topView = modePerformer.getTopView(mLlTopFunctionContainer);
        if (topView != null)
            mLlTopFunctionContainer.addView(topView);

        // The adapter is sized from the current list; a reload replaces it.
        this.pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), getTopicEntityList().size());
        mViewPager.removeAllViews();

        mViewPager.setAdapter(this.pagerAdapter);
        // 数据恢复可能会更新位置
        if (getDoTopicInfo() != null)
            mViewPager.setCurrentItem(getDoTopicInfo().getPosition(), false);

        // Posted so it runs after the pager has been laid out; it checks the pager and the
        // progress info again because either may be gone by then.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null && getDoTopicInfo() != null)
                    pageChangeListener.onPageSelected(getDoTopicInfo().getPosition());
            }
        });

        mLlBottom.removeAllViews();
        // Each FunctionView the performer returns contributes its container to the bottom bar.
        for (TopicModePerformer.FunctionView functionView : modePerformer.getBottomFunctionViews(mLlBottom)) {
            mLlBottom.addView(functionView.getContainer());
        }


        // -1 means the performer has no guide. The key joins the prefix, user name and resource
        // name; e.g. user u1 and resource pkg:drawable/g give user_u1_pkg:drawable/g, so each user
        // sees each guide until it is dismissed once.
        if (modePerformer.getGuideImgRes() != -1) {
            final String key = getSaveGuideKey(USER_KEY_PREFIX, AppComponent.obtain(this).getAppInfoBridge().getUserInfo().getUsername(), getResources().getResourceName(modePerformer.getGuideImgRes()));
            if (!getTopicPrefs().getBoolean(key, false))
                showGuide(modePerformer.getGuideImgRes());
        }
    }

    private void showGuide(@DrawableRes final int guideRes) {
        // Posted to the bottom bar so the popup opens after layout.
        mLlBottom.post(new Runnable() {
            @Override
            public void run() {

                int[] location = new int[2];
                toolbar.getLocationOnScreen(location);//获取在屏幕上的坐标

                final GuidePopupWindow popupWindow = new GuidePopupWindow(mActivity);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Built the same way as the key setupContent checks, and set only when the
                        // popup is dismissed.
                        final String key = getSaveGuideKey(USER_KEY_PREFIX, AppComponent.obtain(Topic3Activity.this).getAppInfoBridge().getUserInfo().getUsername(), getResources().getResourceName(guideRes));
                        getTopicPrefs().edit().putBoolean(key, true).apply();

                    }


                });
                popupWindow.show(mLlBottom, guideRes);

            }
        });
    }

    /**
     * Resolves an attribute against the current theme, following references, so .data holds a
     * color and .resourceId a drawable id as the callers use them.
     */
    TypedValue resolveAttr(int attrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(attrId, typedValue, true);
        return typedValue;
    }


    /**
     * setTheme does not restyle existing views, so after a night-mode toggle every theme-dependent
     * icon and color is set again by hand. Only while content is showing are the performer and
     * each held page told of the change.
     */
    private void applyTheme() {
        // The status bar color can be set only from Lollipop on; any failure is printed and
        // ignored so the rest of the theme still applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getTheme();
                theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);

                window.setStatusBarColor(typedValue.data);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Drawable backDrawable = getResources().getDrawable(resolveAttr(R.attr.navigationIconCustom).resourceId);

        toolbar.setNavigationIcon(backDrawable);
        toolbar.setTitleTextColor(resolveAttr(R.attr.timerTextColor).data);
        // Same menu rebuild as in initViews, with a fresh listener.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.topic_activity_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                final TopicSettingPopupWindow topicSettingPopupwindow = new TopicSettingPopupWindow(mActivity, settingListener);
                topicSettingPopupwindow.show(toolbar, fullScreen, isNightMode(), screenBrightness, toScaleIndex(getFontScaled()));
                return false;
            }
        });

        mChangingFaces.setBackgroundColor(
            getResources().getColor(isNightMode() ? R.color.backgroundColor_night : R.color.white)
        );

        bottomLine.setBackgroundColor(
            getResources().getColor(nightMode ? R.color.grayLineColor_night : R.color.gray_line_color)
        );
        mLlBottom.setBackgroundColor(getResources().getColor(nightMode ? R.color.backgroundColor_night : R.color.white));


        // In other states the adapter may not exist yet, so the performer and pages are notified
        // only while CONTENT is shown.
        if (viewModel.viewState.getValue() == StateFrameLayout.ViewState.CONTENT) {
            modePerformer.onDayNightModeChange(nightMode);

            // The adapter holds its live fragments keyed by position; fragments of other types are
            // skipped.
            SparseArray<Fragment> activeFragments = pagerAdapter.getActiveFragments();
            for (int index = 0; index < activeFragments.size(); index++) {
                final Fragment fragment = activeFragments.valueAt(index);
                if (fragment instanceof TopicPageFragment) {
                    ((TopicPageFragment) fragment).onDayNightModeChange(nightMode);
                }
            }
        }
    }


    /**
     * 通知文字大小改变
     */
    private void notifyFontScale() {
        // 题目未加载完成时还没有页面
        if (pagerAdapter == null) return;
        SparseArray<Fragment> activeFragments = pagerAdapter.getActiveFragments();
        for (int index = 0; index < activeFragments.size(); index++) {
            final Fragment fragment = activeFragments.valueAt(index);
            if (fragment instanceof TopicPageFragment) {
                ((TopicPageFragment) fragment).onFontScaleChange(fontScale);
            }
        }
    }

    @Override
    public void restartTest() {
        viewModel.restartTest();
    }

    @Override
    public List<TopicEntity> getTopicEntityList() {
        return viewModel.topicEntities;
    }

    @Override
    public void setCurrentAnswerVisible(boolean isAnswerVisible) {
        // The flag is set on the current entity first, then the live page at that position, if
        // there is one, is updated.
        final TopicEntity entity = getTopicEntityList().get(getCurrentPosition());
        entity.setShowAnswer(isAnswerVisible);


        final Fragment fragment = pagerAdapter.getFragment(getCurrentPosition());

        if (fragment instanceof TopicPageFragment) {
            ((TopicPageFragment) fragment).showAnswer(isAnswerVisible);
        }
    }


    @Override
    public void showTopicCard() {
        // The card dialog is given whether restarting is allowed and the current progress info.
        TopicCardDialogFragment.newInstance(modePerformer.enableReStart(), getDoTopicInfo())
            .show(getSupportFragmentManager(), "topic_card");

    }


    @Override
    public DoTopicInfo getDoTopicInfo() {
        return viewModel.doTopicInfo;
    }


    @Override
    public TopicModePerformer getTopicModePerformer() {
        return modePerformer;
    }


    @Override
    public void finishPage() {
        finish();
    }


    @Override
    public void changeTopicWrongStatus(int position, int wrongSet) {
        // Only the live page at position is updated; no entity field changes here.
        final Fragment fragment = pagerAdapter.getFragment(position);
        if (fragment instanceof TopicPageFragment) {
            ((TopicPageFragment) fragment).setTopicWrongSetChange(wrongSet);
        }
    }


    @Override
    public void setShowAnswerType(TopicModePerformer.ShowAnswerType type) {
        // SHOW_ALL shows every answer, SHOW_ONLY_HAVE_ANSWER only those with a non-empty user
        // answer, and any other type hides all; e.g. user answers "A", "" and null give true,
        // false and false.
        for (TopicEntity itemData : getTopicEntityList()) {
            switch (type) {
                case SHOW_ALL:
                    itemData.setShowAnswer(true);
                    break;
                case SHOW_ONLY_HAVE_ANSWER:
                    itemData.setShowAnswer(TextUtils.isEmpty(itemData.getUserAnswer()) ? false : true);
                    break;
                default:
                    itemData.setShowAnswer(false);
                    break;
            }
        }

        // Active fragments are keyed by page position, which also indexes the topic list, so each
        // live page is synced with its entity's new flag.
        if (pagerAdapter != null) {
            SparseArray<Fragment> activeFragments = pagerAdapter.getActiveFragments();
            for (int index = 0; index < activeFragments.size(); index++) {
                final int key = activeFragments.keyAt(index);
                final TopicEntity entity = getTopicEntityList().get(key);
                final Fragment fragment = activeFragments.valueAt(index);

                if (fragment instanceof TopicPageFragment) {
                    ((TopicPageFragment) fragment).showAnswer(entity.isShowAnswer());
                }
            }
        }
    }


    @Override
    public TopicDataSerializer getTopicDataSerializer() {
        return viewModel.getTopicDataSerializer();
    }

    @Override
    public void clearAnswer(TopicAnswerSerializeType topicAnswerSerializeType, String topicAnswererId) {
        // Stored answers are deleted by answerer id and type only, whereas clearDoTopicInfo also
        // matches the current user name.
        DatabaseProvider.getInstance(this).getTopicAnswerDao().delete(topicAnswererId, topicAnswerSerializeType);
    }

    @Override
    public void clearDoTopicInfo(DoTopicInfoSerializeType doTopicInfoSerializeType, String topicAnswererId) {
        final IUserInfoManager.IUserInfo userInfo = AppComponent.obtain(this).getAppInfoBridge().getUserInfo();
        DatabaseProvider.getInstance(this).getDoTopicInfoDao().delete(userInfo.getUsername(), doTopicInfoSerializeType, topicAnswererId);
    }



    private SharedPreferences getTopicPrefs() {
        // Topic settings and guide flags share this private file; full screen is stored through
        // SpUtils instead.
        return getSharedPreferences("TopicConfig", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * 增加手动调节亮度
     */
    private void applyBrightness(int brightness) {
        // The percentage becomes a window brightness clamped to 0.01..1.0; e.g. 50 gives 0.5, 0
        // gives 0.01 and 150 gives 1.0.
        screenBrightness = brightness;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = screenBrightness * 0.01f;
        lp.screenBrightness = Math.max(0.01f, lp.screenBrightness);
        lp.screenBrightness = Math.min(1.0f, lp.screenBrightness);
        getWindow().setAttributes(lp);

    }


    /**
     * 生成教程存储 key
     */
    public String getSaveGuideKey(String prefix, String userName, String imgKey) {
        // StringBuilder appends a null user name as the text null, so all such users share one
        // key.
        StringBuilder builder = new StringBuilder();
        builder.append(prefix).append(userName).append("_").append(imgKey);
        return builder.toString();
    }


    /**
     * 字体大小设置项 转换为 索引值
     */
    private int toScaleIndex(float sacle) {
        // Exact float comparison: 0.8 maps to 0, 1.0 to 1, and any other value, e.g. 1.2, to 2.
        if (sacle == 0.8f) {
            return 0;
        } else if (sacle == 1f) {
            return 1;
        }
        return 2;
    }

}
