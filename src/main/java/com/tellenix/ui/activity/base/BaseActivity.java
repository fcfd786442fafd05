package com.tellenix.ui.activity.base;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类，页面销毁时取消登记的任务.
 */
public class BaseActivity extends AppCompatActivity {

    private final OnDestroyCancelHelper onDestroyCancelHelper = new OnDestroyCancelHelper();

    public OnDestroyCancelHelper getOnDestoryCencelHelper() {
        return onDestroyCancelHelper;
    }

    @Override
    protected void onDestroy() {
        onDestroyCancelHelper.cancelAll();
        super.onDestroy();
    }

    public static class OnDestroyCancelHelper {
        private final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<>();

        public void addTask(AsyncTask<?, ?, ?> task) {
            tasks.add(task);
        }

        void cancelAll() {
            for (AsyncTask<?, ?, ?> task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
