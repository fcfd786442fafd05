/*
 * Drives the app through its first screens inside one Robolectric test. The splash is built from
 * the launcher intent and allowed to finish. Every activity it started is then built in turn from
 * its intent, printed and acted on. Printing walks the visible view tree for text, and actOn
 * reacts only to what a screen contains, so one loop serves every screen.
 */
package com.sytatia.escode;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app under Robolectric from the manifest's launcher activity,
 * with the stand-in server, plays the user's part on each screen (allows the permissions, picks the first
 * product, signs in as "demo") and prints each screen it reaches. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before any activity is created.
        StandInServer.start();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Granted before the splash is built, so they are already held when it starts.
        shadowOf(app()).grantPermissions(SplashActivity.PERMISSION_LIST);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        print(splash);
        // The splash's started intents are read only once it is finishing.
        idleUntil(splash::isFinishing);
        List<Intent> stack = new ArrayList<>();
        Intent intent;
        // Repeats until getNextStartedActivity returns null, collecting every intent started so
        // far.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            stack.add(intent);
        }
        // the last started is on top: the user meets it first
        for (Intent next : stack) {
            // Each intent must name a component whose class is an Activity; setup takes it through
            // create, start and resume.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(activity);
            actOn(activity);
        }
    }

    private static void actOn(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        ListView list = find(content, ListView.class);
        // Clicks only when the adapter has items; the printed line shows the item's toString.
        if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            System.out.println("  picked " + list.getAdapter().getItem(0));
        }
        // Only a screen with et_username is treated as the sign-in screen, and it must also have
        // btn_login. Only the username is filled in.
        EditText username = activity.findViewById(R.id.et_username);
        if (username != null) {
            username.setText("demo");
            activity.findViewById(R.id.btn_login).performClick();
            System.out.println("  signed in as demo");
        }
        // Runs work posted by the clicks before the next screen is built.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.findViewById(android.R.id.content), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree from the text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is collected as well, in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The root is tested first, then its children depth-first. The first match wins; null
        // means none was found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
