/*
 * Screen that hosts the daily test history fragment in its container.
 */
package com.tellenix.func.testpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sytatia.escode.R;
import com.tellenix.ui.activity.base.BaseActivity;

/**
 * 每日一考的历史页
 */
public class TestPaperHistoryActivity extends BaseActivity {

    /**
     * Convenience entry point that opens this screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TestPaperHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper_history);
        setTitle(R.string.dt_history);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_history_container, TestPaperDailyHistoryFragment.newInstance())
                    .commit();
        }
    }
}
