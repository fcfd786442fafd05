package com.sytatia.escode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Helpers shared by the tests.
 */
public final class AppTestSupport {

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private AppTestSupport() {
    }
}
