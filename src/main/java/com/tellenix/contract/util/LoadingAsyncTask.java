/*
 * Async task base that shows a loading dialog before the work starts and dismisses it when the
 * task completes or is cancelled. onPreExecute creates the dialog and stores it in a field, and
 * both end callbacks clear that field through dismissDialog.
 */
package com.tellenix.contract.util;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblelio.views.LoadingDialog;
import com.tellenix.net.async.InfiniteAsyncTask;

/**
 * base impl for a task with progress dialog show.
 */
public abstract class LoadingAsyncTask<Params, Progress, Result> extends InfiniteAsyncTask<Params, Progress, Result> {
    protected LoadingDialog mProgressDialog;
    protected CharSequence mMessage;
    protected final Context mContext;

    public LoadingAsyncTask(Context context, @Nullable CharSequence message) {
        mContext = context;
        mMessage = message;
    }

    /**
     * Subclasses that override these end callbacks must call super, or the dialog stays on screen.
     */
    @CallSuper
    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        dismissDialog();
    }

    @CallSuper
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    private void dismissDialog() {
        // The field is cleared only when the dialog is still showing, so a dialog closed elsewhere
        // stays referenced.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null or empty message is replaced so the dialog always receives a non-null message.
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = "";
        }
        mProgressDialog = LoadingDialog.show(mContext, mMessage);
    }

    public LoadingDialog getProgressDialog() {
        return mProgressDialog;
    }
}
