/*
 * Exercises a handful of app widgets and helpers directly in a bare Robolectric activity: an
 * expandable order list, a notes RecyclerView, a collapsing tip bar, a loading task with a
 * progress dialog, and string and collection utilities. Each view test builds its widget from
 * parsed JSON or literal data and attaches it with show(). It then calls layout() so the list
 * views create their child rows before anything is asserted. show() has to come first, because
 * layout() measures the root of whatever window the widget already sits in.
 */
package com.tellenix.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytatia.escode.R;
import com.tellenix.bean.StuffOrderBean;
import com.tellenix.bean.TestInfoBean;
import com.tellenix.contract.util.CommonUtil;
import com.tellenix.contract.util.LoadingAsyncTask;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.ui.activity.TipView;
import com.tellenix.ui.viewholder.TestInfoViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Parts nothing in the app hosts yet, each used the way a caller would use it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferedPartsTest {

    /**
     * JUnit 4 creates a new test instance for every test method, so each test gets its own resumed
     * activity and content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bookOrdersShowEachOrderWithItsTracesAndReportTheAction() {
        // The first order has state 3, a logistic number and two traces, the newest first. The
        // second has state 1 and no traces. Once group 0 is expanded, the rows are group 0, trace
        // 0, trace 1 and group 1, which is why four children are expected.
        List<StuffOrderBean.BookOrderBean> orders = new Gson().fromJson("["
                + "{\"bookName\":\"护士资格考试教材\",\"state\":3,\"logisticNo\":\"SF1001\",\"ebusinessOrderHandleBean\":{\"traces\":["
                + "{\"acceptTime\":\"03-02 08:00\",\"acceptStation\":\"已签收\"},{\"acceptTime\":\"03-01 10:00\",\"acceptStation\":\"已揽收\"}]}},"
                + "{\"bookName\":\"护师习题集\",\"state\":1}]", new TypeToken<List<StuffOrderBean.BookOrderBean>>() {
        }.getType());
        // The array holds the order and the group position that the listener received; the lambda
        // can write into it because the array reference itself stays final.
        final Object[] action = new Object[2];
        ExpandableListView list = new ExpandableListView(activity);
        // setClickListener returns an adapter that setAdapter accepts, so the listener is chained
        // in while the adapter is built.
        list.setAdapter(new BookOrderExpandableAdapter(orders).setClickListener((order, position, which) -> {
            action[0] = order;
            action[1] = position;
        }));
        show(list);
        // Only an expanded group produces child rows; without this call the list would show just
        // the two group rows.
        list.expandGroup(0);
        layout(list);

        assertEquals(4, list.getChildCount());
        assertEquals("已发货", text(list.getChildAt(0), R.id.tv_order_state));
        assertEquals("SF1001", text(list.getChildAt(0), R.id.tv_logistic_no));
        assertEquals("已签收", text(list.getChildAt(1), R.id.tv_trace_station));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.v_line).getVisibility());
        // The connector line stays under every trace but the last, and the last one is INVISIBLE
        // rather than GONE, so the row keeps its space.
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.v_line).getVisibility());
        assertEquals("未发货", text(list.getChildAt(3), R.id.tv_order_state));
        // Clicking the action on the second group row must hand back that exact order object and
        // its group position 1.
        list.getChildAt(3).findViewById(R.id.tv_order_action).performClick();
        assertSame(orders.get(1), action[0]);
        assertEquals(1, action[1]);
    }

    @Test
    public void notesShowInOrderFlyInOneAfterAnotherAndTheLastHasNoLine() {
        // Three notes are given to the adapter as the whole bean, and the adapter reads them
        // through getNotes() in list order.
        TestInfoBean info = new Gson().fromJson("{\"notes\":[{\"content\":\"考试时间150分钟\"},{\"content\":\"共120题\"},{\"content\":\"交卷后显示成绩\"}]}", TestInfoBean.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new NotesAdapter(info));
        show(list);
        layout(list);

        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            TestInfoViewHolder holder = (TestInfoViewHolder) list.findViewHolderForAdapterPosition(i);
            assertEquals(info.getNotes().get(i).getContent(), holder.mContent.getText().toString());
            // Each row's animation is delayed by 450 ms per position (0, 450 and 900 ms), so the
            // notes fly in one after another.
            assertEquals(i * 450, holder.mContent.getAnimation().getStartOffset());
            // Only position 2, the last of the three, hides its line.
            assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, holder.itemView.findViewById(R.id.v_line).getVisibility());
        }
    }

    @Test
    public void tipBarOpensAndFoldsAwayAfterADelay() {
        TipView tip = new TipView(activity);
        show(tip);
        TextView text = tip.findViewById(R.id.tv_class_tips);
        tip.showTip("新视频已上线");
        // This advances the main looper clock by 400 ms, by which point the opening has reached
        // the full 30 dp height as converted by dpToPx.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(tip.dpToPx(30), text.getLayoutParams().height);

        // still open a few seconds later, folded once the delayed collapse has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        // 3800 ms after showTip the bar is still fully open.
        assertEquals(tip.dpToPx(30), text.getLayoutParams().height);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // By 7800 ms the delayed collapse has run and the height is 0, so the collapse fires
        // somewhere between these two checks.
        assertEquals(0, text.getLayoutParams().height);

        // hide() takes effect at once; no looper time is needed for the GONE state.
        tip.hide();
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void loadingTaskShowsItsDialogWhileItRuns() throws Exception {
        final String[] result = new String[1];
        new LoadingAsyncTask<Void, Void, String>(activity, "加载中...") {
            @Override
            protected String doInBackground(Void... params) {
                return "done";
            }

            @Override
            protected void onPostExecute(String value) {
                // super runs before the result is stored, so by the time the idle loop sees a
                // result, the base class's post-execute step has already happened.
                super.onPostExecute(value);
                result[0] = value;
            }
        }.startWork();
        // The dialog is already showing when startWork returns, before the background work has
        // finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The main looper keeps running until onPostExecute has stored the value.
        com.sytatia.escode.AppTestSupport.idleUntil(() -> result[0] != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commonAndStringUtilities() {
        // null counts as empty, an empty list has a safe size of 0, and a one-element list counts
        // as having a safe size.
        assertTrue(CommonUtil.isEmpty(null));
        assertEquals(0, CommonUtil.getSafeSize(Collections.emptyList()));
        assertTrue(CommonUtil.isSafeSize(Arrays.asList("a")));

        // dye wraps the whole text in one ForegroundColorSpan, which is checked to run to the very
        // end of the string.
        SpannableString dyed = StringUtil.dye("（赠题库）", Color.GRAY);
        ForegroundColorSpan[] spans = dyed.getSpans(0, dyed.length(), ForegroundColorSpan.class);
        assertEquals(Color.GRAY, spans[0].getForegroundColor());
        assertEquals(dyed.length(), dyed.getSpanEnd(spans[0]));
        // A null input yields an empty SpannableString instead of throwing.
        assertEquals("", StringUtil.dye(null, Color.GRAY).toString());
        assertEquals("无", StringUtil.defaultIfEmpty("", "无"));
        // 3725 s is 1 h (3600) plus 2 min (120) plus 5 s, which gives 1:02:05. Minutes and seconds
        // are padded to two digits; hours are not.
        assertEquals("1:02:05", StringUtil.formatTimeToHMS(TimeUnit.SECONDS, 3725));
    }

    /**
     * The view is wrapped in a MATCH_PARENT FrameLayout that replaces the activity's content, so
     * each call drops whatever view was shown before.
     */
    private void show(View view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
    }

    /**
     * Idling first lets posted work such as adapter updates or expandGroup run. The root is then
     * measured and laid out at exactly 1080x1920, so the lists create only the rows that fit in
     * that height.
     */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * The view found under the id has to be a TextView; a missing id or a different view type
     * fails the test with an exception.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
