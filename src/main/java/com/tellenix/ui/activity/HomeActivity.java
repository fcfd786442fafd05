package com.tellenix.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.sytatia.escode.R;
import com.sytatia.ixbebex.course.CourseFragment;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.TopicBankFragment;

/**
 * 首页：底部的标签切换各个页面，页面在第一次选中时创建.
 */
public class HomeActivity extends BaseActivity {

    /**
     * 各标签的标题，顺序同createTab.
     */
    private static final int[] TAB_TITLES = {R.string.home_tab_course, R.string.home_tab_topic};

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return TopicBankFragment.newInstance();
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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu_feedback) {
            SoftFeedbackActivity.start(this);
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
}
