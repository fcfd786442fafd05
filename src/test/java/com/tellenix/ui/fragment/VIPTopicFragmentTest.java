/*
 * Walks a non-VIP user through three topic bank categories and checks each first paper's action
 * label and click. A trial paper starts Topic3Activity in exam mode. A paid paper offers VIP and
 * leads to TopicPayActivity. A share-to-unlock paper opens a share chooser and afterwards reads as
 * startable. The test starts StandInServer, selects the ZHUGUANHUSHI product and loads the
 * question bank before HomeActivity is opened. tearDown closes the activities TopicPages opened,
 * so the next test starts with none left over.
 */
package com.tellenix.ui.fragment;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.clickChild;
import static com.tellenix.func.topic.TopicPages.openTopicBank;
import static com.tellenix.func.topic.TopicPages.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.func.topic.Topic3Activity;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.func.topic.TopicPages;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.HomeActivity;
import com.tellenix.ui.activity.TopicPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VIPTopicFragmentTest {

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /**
     * This reads the standard android.R.id.message view, so the dialog must already be showing.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A fresh child view for group 0, child 0 is built with no convertView. It reflects the
     * adapter's current data without any layout pass, which lets the same list be checked again
     * after an unlock.
     */
    private static String action(ExpandableListView list) {
        return ((TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.tb_right)).getText().toString();
    }

    /**
     * Clicks the positive button of the most recent dialog, then idles so the work the click
     * posts, such as starting an activity or a share, actually runs.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNonVipUserOpensTrialPapersSharesToUnlockAndIsOfferedVip() throws Exception {
        StandInServer.start();
        AppProductManager.getInstance(app()).selectProduct(AppProduct.ZHUGUANHUSHI);
        loadQuestionBank();
        HomeActivity home = TopicPages.open(HomeActivity.class);

        // 模拟考试: a trial paper opens in exam mode
        ExpandableListView mock = openTopicBank(home, 1);
        assertEquals("开始", action(mock));
        clickChild(mock, 0, 0);
        Intent exam = shadowOf(app()).getNextStartedActivity();
        assertEquals(Topic3Activity.class.getName(), exam.getComponent().getClassName());
        assertEquals(ExamModePerformer.class.getName(), exam.getStringExtra(Topic3Activity.TOPIC_MODE_PERFORMER));
        // The trial paper's test id travels as the int extra test_id; a 0 here would mean the
        // extra was missing.
        assertEquals(100101, exam.getIntExtra("test_id", 0));

        // 历年真题: a paid paper offers VIP, whose purchase the billing service leaves unpaid
        ExpandableListView history = openTopicBank(home, 2);
        assertEquals("购买", action(history));
        clickChild(history, 0, 0);
        // A paid paper starts nothing directly; it only shows the VIP offer dialog.
        assertEquals("购买VIP，更多精选题目，即可拥有，提分尽在指尖！", message((AlertDialog) ShadowDialog.getLatestDialog()));
        confirm();
        TopicPayActivity pay = startedActivity(TopicPayActivity.class).get();
        TextView price = pay.findViewById(R.id.tv_pay_price);
        // The price arrives asynchronously, so the buy button is pressed only after the text
        // contains 98.00.
        idleUntil(() -> price.getText().toString().contains("98.00"));
        pay.findViewById(R.id.tv_pay_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

        // 考前预测: shared once, the paper unlocks
        ExpandableListView forecast = openTopicBank(home, 3);
        assertEquals("分享解锁", action(forecast));
        clickChild(forecast, 0, 0);
        // Clicking a locked share paper starts no activity until the dialog has been confirmed.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("分享到1个微信群，解锁本套试题", message((AlertDialog) ShadowDialog.getLatestDialog()));
        confirm();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND-style intent under EXTRA_INTENT, and the share
        // text is read from that inner intent.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享解锁《微信群》\nhttp://www.topicapp.example/unlock", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The row reads as startable right after the chooser launches, with no share result
        // delivered, so the unlock is recorded when the share starts.
        assertEquals("开始", action(forecast));
    }
}
