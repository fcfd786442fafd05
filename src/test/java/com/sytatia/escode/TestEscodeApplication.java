/*
 * Test Application that resets process-wide singletons before the real start-up runs, so each
 * Robolectric test gets fresh instances bound to its own Application. onCreate drains the network
 * and disk pools left by the previous test, then nulls static fields by reflection. It then runs
 * the real start-up, puts the JVM's uncaught-exception handler back, and blocks until the serial
 * AsyncTask queue reaches a marker task. onTerminate drains the same pools before shutdown, and
 * AppTestSupport.awaitSyncs reuses awaitIdle.
 */
package com.sytatia.escode;

import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;
import com.tellenix.business.XmlResourceParser;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.CrashHandler;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric makes a new Application for each test in one JVM; AppComponent allows one instance
 * per process, so the previous test's instance is forgotten first (and so are the chapter parser's,
 * the crash handler's, Picasso's and the broadcast manager's singletons, which are set once per process).
 * The crash handler that start-up installs ends the process on any uncaught exception; the test JVM
 * keeps its own handler, so a stray background failure is reported instead of ending the run.
 */
public class TestEscodeApplication extends EscodeApplication {

    @Override
    public void onCreate() {
        // the previous test's syncs and clean-ups run on its application: let them end first
        awaitIdle(AppExecutors.networkIO());
        awaitIdle(AppExecutors.diskIO());
        forget(AppComponent.class, "APP_COMPONENT");
        // the parser keeps the first application it was given
        forget(XmlResourceParser.class, "instance");
        forget(CrashHandler.class, "instance");
        forget(Picasso.class, "singleton");
        // the broadcast manager keeps the first application and every receiver: a page left open by
        // an earlier test would hear this test's broadcasts and reopen its own databases
        forget(LocalBroadcastManager.class, "mInstance");
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        // start-up sets Picasso's singleton in the background: let it finish before a test uses Picasso
        final CountDownLatch startUpDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it. If that takes more than ten seconds, await returns false
        // and onCreate goes on without checking.
        AsyncTask.SERIAL_EXECUTOR.execute(startUpDone::countDown);
        try {
            startUpDone.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric ends the test's application before it resets QueuedWork: a sync still running
     * would then commit its preferences into a dropped queue and hold its pool thread for good.
     */
    @Override
    public void onTerminate() {
        awaitIdle(AppExecutors.networkIO());
        awaitIdle(AppExecutors.diskIO());
        super.onTerminate();
    }

    /**
     * Polls every 10 ms until the pool has no active task and an empty queue, or until ten seconds
     * pass; on timeout it returns quietly. The cast requires the executor handed in to be a
     * ThreadPoolExecutor, otherwise a ClassCastException is thrown.
     */
    static void awaitIdle(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Nulls a static field by name. A renamed or missing field fails the test with an
     * AssertionError rather than being skipped.
     */
    private static void forget(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
