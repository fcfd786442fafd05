/*
 * Drives the topic page under Robolectric through settings that must carry over between pages. The
 * first topic page opened from a caller shows a guide popup. The toolbar's settings popup then
 * turns on night mode, the large font and full screen. A second topic page opened from the same
 * caller must start with those settings and show no new guide. After each test, tearDown closes
 * the activities that were opened through TopicPages.
 */
package com.tellenix.func.topic;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.loadQuestionBank;
import static com.tellenix.func.topic.TopicPages.cell;
import static com.tellenix.func.topic.TopicPages.openTopicPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class TopicSettingsTest {

    @After
    public void tearDown() {
        TopicPages.closeActivities();
    }

    /**
     * Fires the settings menu item as a tap would, then idles the main looper so the popup it
     * posts is shown. It returns the most recent popup the application's shadow recorded, so it
     * relies on the settings window being the latest one.
     */
    private static PopupWindow openSettings(Topic3Activity page) {
        page.toolbar.getMenu().performIdentifierAction(R.id.menu_topic_setting, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void settingsApplyAndAreRememberedAndTheGuideShowsOnce() throws Exception {
        StandInServer.start();
        loadQuestionBank();
        Activity caller = TopicPages.open(Activity.class);
        PracticeModePerformer.startTopicPage(caller, 101, "第一节 生命体征", "第一单元 基础护理");
        Topic3Activity page = openTopicPage().get();
        // The first topic page shows the guide as a popup; the test clicks its content view, as a
        // user leaving the guide would, before opening the settings.
        PopupWindow guide = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(guide);
        guide.getContentView().performClick();

        PopupWindow settingsWindow = openSettings(page);
        View settings = settingsWindow.getContentView();
        ((CompoundButton) settings.findViewById(R.id.sw_night_mode)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.rb_font_large)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.sw_full_screen)).setChecked(true);
        // Checking the three controls applies each change at once, with no confirm step: night
        // mode on the page, the large font on the first cell's topic text and the full-screen flag
        // on the window.
        assertTrue(page.isNightMode());
        TextView topic = cell(page, 0).findViewById(R.id.tv_topic);
        // The large font is 1.2 times the 16 sp base, so 19.2 sp converted to pixels with the
        // page's display metrics, compared within 0.01 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16 * 1.2f, page.getResources().getDisplayMetrics()), topic.getTextSize(), 0.01f);
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        PracticeModePerformer.startTopicPage(caller, 102, "第二节 医院感染的预防", "第一单元 基础护理");
        Topic3Activity again = openTopicPage().get();
        // the guide was seen: no new popup
        assertSame(settingsWindow, shadowOf(app()).getLatestPopupWindow());
        // The second page reads the remembered settings rather than any popup state: night mode is
        // on and the font scale is exactly 1.2.
        assertTrue(again.isNightMode());
        assertEquals(1.2f, again.getFontScaled(), 0f);
        // Reopening the settings on the new page must show the saved choices. The normal-font
        // button must be unchecked, so only one size is marked.
        View reopened = openSettings(again).getContentView();
        assertTrue(((CompoundButton) reopened.findViewById(R.id.sw_full_screen)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_font_large)).isChecked());
        assertFalse(((RadioButton) reopened.findViewById(R.id.rb_font_normal)).isChecked());
    }
}
