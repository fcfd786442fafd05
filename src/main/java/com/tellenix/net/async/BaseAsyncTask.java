/*
 * Wraps InfiniteAsyncTask so that a LoadingDialog shows while the task runs. onPreExecute creates
 * the dialog before the background work starts. Both onPostExecute and onCancelled go through
 * dismissDialog. Subclasses that override these hooks must call super, or the dialog never opens
 * or never closes.
 */
package com.tellenix.net.async;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.oblelio.views.LoadingDialog;

/**
 * 执行时显示加载框的任务.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends InfiniteAsyncTask<Params, Progress, Result> {

    protected Context context;
    private final String loadingMessage;
    private LoadingDialog loadingDialog;

    public BaseAsyncTask(Context context, String loadingMessage) {
        this.context = context;
        this.loadingMessage = loadingMessage;
    }

    @CallSuper
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = LoadingDialog.show(context, loadingMessage);
    }

    @CallSuper
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    @CallSuper
    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        dismissDialog();
    }

    /**
     * Also nulls the reference when the dialog was already closed, so a second call does nothing.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
