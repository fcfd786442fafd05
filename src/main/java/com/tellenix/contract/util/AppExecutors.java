/*
 * Shared background executors. Disk work goes to a single-thread pool, so those tasks run one at a
 * time in the order they were submitted. Network work goes to a three-thread pool, so up to three
 * tasks run at once.
 */
package com.tellenix.contract.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局的后台线程：磁盘读写依次执行，网络请求并行执行.
 */
public final class AppExecutors {

    private static final ExecutorService DISK_IO = Executors.newFixedThreadPool(1);
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3);

    public static Executor diskIO() {
        return DISK_IO;
    }

    public static Executor networkIO() {
        return NETWORK_IO;
    }

    /**
     * Not instantiable; callers use only the static accessors.
     */
    private AppExecutors() {
    }
}
