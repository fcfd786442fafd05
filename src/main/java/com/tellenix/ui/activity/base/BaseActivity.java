/*
 * Base page that keeps the AsyncTasks registered through its helper and cancels them all when the
 * page is destroyed, before the framework's own onDestroy runs; it also switches the window's
 * fullscreen flag and exposes itself to subclasses as mActivity.
 */
package com.tellenix.ui.activity.base;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类，页面销毁时取消登记的任务.
 */
public class BaseActivity extends AppCompatActivity {

    private final OnDestroyCancelHelper onDestroyCancelHelper = new OnDestroyCancelHelper();

    protected final AppCompatActivity mActivity = this;

    public OnDestroyCancelHelper getOnDestoryCencelHelper() {
        return onDestroyCancelHelper;
    }

    /**
     * 切换全屏，只改窗口的标志，可在onCreate之前调用
     */
    public void manualFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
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
                // cancel(true) may interrupt a running doInBackground, and a cancelled task gets
                // onCancelled instead of onPostExecute, so its result never reaches the destroyed
                // page.
                task.cancel(true);
            }
            // Clearing the list leaves the helper holding no task references once the page is
            // gone.
            tasks.clear();
        }
    }
}
