/*
 * Test helpers built on one polling loop. idleUntil repeatedly runs the main looper and re-checks
 * a condition. loadQuestionBank starts ResourceLoader, records its callback result in a flag and
 * waits on it through idleUntil. awaitSyncs blocks until the network executor has no running or
 * queued work.
 */
package com.sytatia.escode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.func.resource.ResourceLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Helpers shared by the tests.
 */
public final class AppTestSupport {

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds, so a condition that never holds fails the test instead of
        // hanging it. The 10 ms sleep between idles gives pool threads time to post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Copies the current product's question bank into its resource directory, as the splash screen does. */
    public static void loadQuestionBank() throws Exception {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. A failed load throws from its callback instead of setting the flag.
        final boolean[] loaded = new boolean[1];
        new ResourceLoader(app(), new ResourceLoader.ResourceLoadListener() {
            @Override
            public void onLoadFinished(boolean success) {
                loaded[0] = success;
            }

            @Override
            public void onLoadFailed(CharSequence errMsg) {
                throw new AssertionError(errMsg);
            }
        }).startWork();
        idleUntil(() -> loaded[0]);
    }

    /** Waits until the background syncs (started by a login or a saved play record) have ended. */
    public static void awaitSyncs() {
        TestEscodeApplication.awaitIdle(AppExecutors.networkIO());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private AppTestSupport() {
    }
}
