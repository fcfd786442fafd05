/*
 * Robolectric tests of the splash screen's routing and permission handling. startedAfterSplash
 * grants SplashActivity.PERMISSION_LIST, waits for the splash to finish, and returns the
 * activities it started in start order, with the topmost last. Which activities appear depends on
 * whether a product was selected and a user logged in before the splash was built. The other tests
 * deny permissions and check the rationale dialog, the settings dialog and the repeated request
 * across pause and resume.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.func.topic.TopicPages;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The intents the splash screen starts, in the order it starts them (the last one is on top). */
    private List<Intent> startedAfterSplash() throws Exception {
        // With all permissions granted, the splash routes straight on instead of starting a
        // permission request, which would otherwise show up among the started intents.
        shadowOf(app()).grantPermissions(SplashActivity.PERMISSION_LIST);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // getNextStartedActivity answers the last started first
            started.add(0, intent);
        }
        return started;
    }

    /**
     * Turns each started component into its class, so the tests can compare routes with class
     * literals.
     */
    private List<Class<?>> routeAfterSplash() throws Exception {
        List<Class<?>> started = new ArrayList<>();
        for (Intent intent : startedAfterSplash()) {
            started.add(Class.forName(intent.getComponent().getClassName()));
        }
        return started;
    }

    @Test
    public void noProductAndLoggedOutStacksHomeWelcomeAndProductSelection() throws Exception {
        // No product is selected and nobody is logged in, so the splash stacks three screens with
        // product selection on top.
        List<Class<?>> started = routeAfterSplash();
        assertEquals(3, started.size());
        assertEquals(HomeActivity.class, started.get(0));
        assertEquals(WelcomeActivity.class, started.get(1));
        assertEquals(ProductSelectionActivity.class, started.get(2));
    }

    @Test
    public void loggedOutWithProductStacksHomeAndWelcome() throws Exception {
        // Selecting a product before the splash runs removes product selection from the route and
        // leaves two screens.
        AppProductManager.getInstance(app()).selectProduct(AppProduct.HUSHIHIGH);
        List<Class<?>> started = routeAfterSplash();
        assertEquals(2, started.size());
        assertEquals(HomeActivity.class, started.get(0));
        assertEquals(WelcomeActivity.class, started.get(1));
    }

    @Test
    public void loggedInGoesHomeAlone() throws Exception {
        // Being logged in skips both welcome and product selection.
        UserInfoManager.getInstance(app()).login("alice", false);
        List<Class<?>> started = routeAfterSplash();
        assertEquals(1, started.size());
        assertEquals(HomeActivity.class, started.get(0));
    }

    @Test
    public void aFirstStartThatPicksTheSecondProductShowsItsChaptersOnTheQuestionBankTab() throws Exception {
        // home, welcome, then product selection on top
        List<Intent> started = startedAfterSplash();
        // Index 2 is the product selection screen from the three-screen route of a first start.
        final ProductSelectionActivity picker = Robolectric.buildActivity(ProductSelectionActivity.class, started.get(2)).setup().get();
        ListView products = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The item at position 1 is the second product; the asserted result shows it is HUSHIHIGH.
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
        idleUntil(picker::isFinishing);
        assertEquals(AppProduct.HUSHIHIGH, AppProductManager.getInstance(app()).getCurrentProduct());

        // The home screen is built from the intent the splash started, so it reads the product
        // picked just before.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, started.get(0)).setup();
        ExpandableListView chapters = TopicPages.openTopicBank(home.get(), 0);
        assertEquals("第一单元 基础护理", ((TopicUnit) chapters.getExpandableListAdapter().getGroup(0)).getName());
        // The home activity is taken through its whole lifecycle so it does not stay alive into
        // other tests.
        home.pause().stop().destroy();
    }

    @Test
    public void deniedPermissionAsksAgainOrExits() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Without granted permissions, the splash first starts the platform's permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        String[] perms = SplashActivity.PERMISSION_LIST;
        int[] denied = new int[perms.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        for (String perm : perms) {
            // The rationale flag is set for every permission, so the denial opens the app's own
            // dialog rather than being treated as denied for good.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        splash.onRequestPermissionsResult(0, perms, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button ends the splash without starting anything, as the last two
        // assertions check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theResumeAfterADenialAsksNothingButComingBackFromSettingsAsksAgain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent request = shadowOf(app()).getNextStartedActivity();
        String[] perms = SplashActivity.PERMISSION_LIST;
        int[] denied = new int[perms.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // the system dialog answers "denied for good" and closes: the settings dialog opens, nothing more
        controller.pause();
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
        controller.resume();
        // The denial is answered exactly once with the settings dialog holder; the null check
        // proves no second request or dialog followed.
        assertEquals(new ComponentName(app(), AppSettingsDialogHolderActivity.class), shadowOf(app()).getNextStartedActivity().getComponent());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // back from the settings screen
        controller.pause().stop().start().resume();
        assertEquals(request.getAction(), shadowOf(app()).getNextStartedActivity().getAction());
    }
}
