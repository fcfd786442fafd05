/*
 * Detects whether the code runs in a plain JUnit JVM rather than on a device. In that case it
 * replaces the Rx main-thread and IO schedulers with immediate ones, so observable work runs
 * synchronously on the calling thread. A static flag limits the replacement to once per process.
 */
package com.tellenix.contract.mvp;

import android.os.Looper;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

/**
 * 是否是在执行单元测试。
 */

public class JUnitTestHelper {
    private static boolean isInitRxTools = false;

    /**
     * 开启rx工具。这里rx工具指的是线程切换的意思。
     */
    public static void openRxTools() {
        // Later calls return here and leave the hooks from the first call in place.
        if (isInitRxTools) {
            return;
        }

        isInitRxTools = true;

        RxAndroidSchedulersHook rxAndroidSchedulersHook = new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        };

        RxJavaSchedulersHook rxJavaSchedulersHook = new RxJavaSchedulersHook() {
            @Override
            public Scheduler getIOScheduler() {
                return Schedulers.immediate();
            }
        };

        // Each plugin is reset first so the new hook can register even if one was already set,
        // since the plugins refuse a second registration.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(rxAndroidSchedulersHook);


        RxJavaPlugins.getInstance().reset();
        //noinspection deprecation
        RxJavaPlugins.getInstance().registerSchedulersHook(rxJavaSchedulersHook);


    }

    /**
     * 判断当前是在juint测试下执行
     *
     * @return
     */
    public static boolean isJunitRun() {
        try {
            // Any exception from this call is taken to mean a JUnit run; a normal return means a
            // device or emulator.
            Looper.getMainLooper();
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
