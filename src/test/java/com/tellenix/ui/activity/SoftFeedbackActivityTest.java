/*
 * Robolectric tests of the software feedback form, which is reached from the home page's menu.
 * setUp builds that form from the intent the menu started. One test fills the problem types,
 * advice, email and a screenshot, then checks the fields and picture sizes that
 * SoftFeedbackEndpoints recorded. The other checks the empty-form tip, removing a picked
 * screenshot, and a failed submit that keeps the page open. The helpers pickScreenshot and layout
 * drive the picture list, which only has view holders after a measure and layout pass.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sytatia.escode.R;
import com.tellenix.standin.SoftFeedbackEndpoints;
import com.tellenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoftFeedbackActivityTest {

    /**
     * The form built in setUp, which every test and helper reads.
     */
    private SoftFeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // reached from the home page's menu
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.home_menu_feedback);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SoftFeedbackActivity.class.getName(), started.getComponent().getClassName());
        feedback = Robolectric.buildActivity(SoftFeedbackActivity.class, started).setup().get();
    }

    @Test
    public void theFormIsSentWithItsTypesAdviceEmailAndScreenshot() throws Exception {
        // The endpoint list keeps forms from earlier tests, so this count marks where this test's
        // submission will appear.
        int before = SoftFeedbackEndpoints.received().size();
        ((CheckBox) feedback.findViewById(R.id.checkbox2)).setChecked(true);
        ((CheckBox) feedback.findViewById(R.id.checkbox4)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("视频经常缓冲");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("carol@example.com");
        // An 11-byte image, so the recorded picture sizes on the last line must be exactly [11].
        pickScreenshot(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3});

        feedback.findViewById(R.id.tv_submit).performClick();
        // Submission is asynchronous; the page finishing marks success.
        idleUntil(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
        SoftFeedbackEndpoints.Feedback sent = SoftFeedbackEndpoints.received().get(before);
        // The content field joins the labels of the two checked boxes and the advice with commas,
        // in that order.
        assertEquals("卡顿,视频播放,视频经常缓冲", sent.fields.get("content"));
        assertEquals("carol@example.com", sent.fields.get("email"));
        assertEquals("HUSHILOW", sent.fields.get("productType"));
        assertEquals(Arrays.asList(11), sent.pictureSizes);
    }

    @Test
    public void nothingToSendShowsATipAndARefusedFormStaysOpen() throws Exception {
        // Taken before any submit, so the last assertion proves that neither submit reached the
        // endpoint.
        int before = SoftFeedbackEndpoints.received().size();
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择问题类型或填写您的意见", ShadowToast.getTextOfLatestToast());

        // a screenshot picked and removed again is not sent
        pickScreenshot(new byte[]{(byte) 0xff, (byte) 0xd8, 1});
        RecyclerView pics = feedback.findViewById(R.id.rv_pics);
        // With one picture picked, the list holds two rows; deleting the row at position 1 leaves
        // one, so the removed picture is not sent.
        pics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete).performClick();
        assertEquals(1, pics.getAdapter().getItemCount());

        ((EditText) feedback.findViewById(R.id.et_advice)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("not-an-email");
        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.tv_submit).performClick();
        // With this email, the submit ends in the failure toast instead of finishing the page; the
        // assertions below check the typed text survives and nothing was recorded.
        idleUntil(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertEquals("希望增加夜间模式", ((EditText) feedback.findViewById(R.id.et_advice)).getText().toString());
        assertEquals(before, SoftFeedbackEndpoints.received().size());
    }

    /** Taps the "add" slot and answers the picker with an image file. */
    private void pickScreenshot(byte[] image) throws Exception {
        // The file name follows the image length, e.g. 3 bytes gives shot3.png, and it sits in the
        // app cache directory so the app can read it by file Uri.
        File file = new File(app().getCacheDir(), "shot" + image.length + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        RecyclerView pics = feedback.findViewById(R.id.rv_pics);
        // Without a layout pass, the RecyclerView has no view holders and the lookup at position 0
        // would return null.
        layout();
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's result is delivered as if the user chose the file, and the second layout
        // then binds the new picture row.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        layout();
    }

    private void layout() {
        // Queued main-looper work runs first, so the adapter's latest data is what gets laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View root = feedback.getWindow().getDecorView();
        // A fixed 1080 by 1920 window gives the list enough room to bind every row these tests
        // touch.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
