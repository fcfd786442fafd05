package com.tellenix.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.sytatia.escode.R;
import com.sytatia.ixbebex.course.CourseFragment;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.contract_impl.PageNavigator;
import com.tellenix.func.testpaper.DailyTrainingHost;
import com.tellenix.func.testpaper.TestPaperDailyFragment;
import com.tellenix.func.testpaper.TestPaperHistoryActivity;
import com.tellenix.func.testpaper.dialog.MedalGetDialog;
import com.tellenix.func.testpaper.dialog.MedalWallDialog;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.DateUtils;
import com.tellenix.ui.fragment.TopicBankFragment;

/**
 * 首页：底部的标签切换各个页面，页面在第一次选中时创建.
 */
public class HomeActivity extends BaseActivity implements DailyTrainingHost {

    /**
     * 各标签的标题，顺序同createTab.
     */
    private static final int[] TAB_TITLES = {R.string.home_tab_course, R.string.home_tab_topic, R.string.home_tab_daily_test};

    /**
     * 每日一考列表最近一次加载的数据，勋章墙用它
     */
    private TestPaperBean testPaperBean;

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return TopicBankFragment.newInstance();
            case 2:
                return TestPaperDailyFragment.newInstance();
            default:
                return CourseFragment.newInstance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        TabLayout tabs = findViewById(R.id.home_tabs);
        for (int title : TAB_TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        if (PageNavigator.HOME_TAB_DAILY_TEST.equals(getIntent().getStringExtra(PageNavigator.EXTRA_HOME_TAB))) {
            tabs.getTabAt(2).select();
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(tabs.getSelectedTabPosition());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.home_menu_feedback, Menu.NONE, R.string.soft_feedback);
        menu.add(Menu.NONE, R.id.home_menu_medal_wall, Menu.NONE, R.string.dt_medal_wall);
        menu.add(Menu.NONE, R.id.home_menu_daily_history, Menu.NONE, R.string.dt_history);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu_feedback) {
            SoftFeedbackActivity.start(this);
            return true;
        }
        if (item.getItemId() == R.id.home_menu_medal_wall && testPaperBean != null) {
            getSupportFragmentManager().beginTransaction().add(MedalWallDialog.getInstance(testPaperBean), MedalWallDialog.TAG).commitAllowingStateLoss();
            return true;
        }
        if (item.getItemId() == R.id.home_menu_daily_history) {
            TestPaperHistoryActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // 重建时页面已由FragmentManager恢复，按tag找回
            Fragment fragment = fragmentManager.findFragmentByTag("home_tab_" + i);
            if (i == index && fragment == null) {
                transaction.add(R.id.home_content, createTab(i), "home_tab_" + i);
            } else if (i == index) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * 列表带来今天新得的勋章时弹出一次"获得勋章"
     */
    @Override
    public void onTestPaperLoaded(TestPaperBean testPaperBean) {
        this.testPaperBean = testPaperBean;
        TestPaperBean.LastrBean lastr = testPaperBean.getLastr();
        if (lastr == null || !String.valueOf(DateUtils.getToday()).equals(lastr.getBeginTime())) {
            return;
        }
        String medal = UserInfoManager.getInstance().getUsername() + ":" + lastr.getBeginTime() + ":" + lastr.getTgoal();
        SharedPreferences preferences = getSharedPreferences("daily_test", MODE_PRIVATE);
        if (!medal.equals(preferences.getString("medal_shown", null))) {
            preferences.edit().putString("medal_shown", medal).apply();
            getSupportFragmentManager().beginTransaction().add(MedalGetDialog.getInstance(testPaperBean), MedalGetDialog.TAG).commitAllowingStateLoss();
        }
    }
}
