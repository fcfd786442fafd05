/*
 * Runs every task on one shared cached thread pool instead of the default serial executor, so
 * tasks start at once and run side by side.
 */
package com.tellenix.net.async;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 不受AsyncTask串行队列限制的任务，每个任务都立即在线程池中执行.
 */
public abstract class InfiniteAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @SafeVarargs
    public final InfiniteAsyncTask<Params, Progress, Result> startWork(Params... params) {
        executeOnExecutor(EXECUTOR, params);
        return this;
    }

    /**
     * 取消任务，可打断正在执行的后台工作.
     */
    public void cancel() {
        // Passing true interrupts the worker thread if the task is already running.
        cancel(true);
    }

    public boolean isCancel() {
        return isCancelled();
    }
}
