/*
 * Runs tasks on a shared cached thread pool, which reuses idle threads and adds new ones when all
 * of them are busy.
 */
package com.tellenix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行任务.
 */
public final class AsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    private AsyncExecutor() {
    }
}
