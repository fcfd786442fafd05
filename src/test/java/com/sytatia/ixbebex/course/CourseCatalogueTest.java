/*
 * Builds the course catalogue's adapters directly from Gson-parsed beans, then checks what each
 * row shows and which PageNavigator call a click makes. The navigator below only appends one line
 * per call to opened, so each test's last assertion lists the navigations in click order. row()
 * creates and binds a holder as RecyclerView would, without any layout. page() has
 * CoursePagerAdapter instantiate a page into the shared parent and takes that page's adapter.
 */
package com.sytatia.ixbebex.course;

import static com.sytatia.escode.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.sytatia.escode.R;
import com.sytatia.ixbebex.course.CourseItemDataWrapper.CourseItemType;
import com.sytatia.ixbebex.course.viewholder.BookViewHolder;
import com.sytatia.ixbebex.course.viewholder.CourseGoumaiViewHolder;
import com.sytatia.ixbebex.course.viewholder.CourseUpgradeViewHolder;
import com.sytatia.ixbebex.course.viewholder.DividerViewHolder;
import com.sytatia.ixbebex.course.viewholder.LucyBuyViewHolder;
import com.sytatia.ixbebex.course.viewholder.MyCourseViewHolder;
import com.tellenix.contract_impl.PageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.PricesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tabbed catalogue, a part offered to a caller: built here as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueTest {

    private static final String BASE = "http://www.topicapp.example/";
    private final List<String> opened = new ArrayList<>();
    /**
     * Every row and page is inflated into this parent, whose theme lets the layouts resolve the
     * app's style attributes.
     */
    private final FrameLayout parent = new FrameLayout(new ContextThemeWrapper(app(), R.style.AppTheme));

    /**
     * Each method records a short line for the tests to compare, including the upgrade's ids, the
     * price it was given and the full url.
     */
    private final PageNavigator navigator = new PageNavigator() {
        @Override
        public void startCourseShopGuide(Context context, String courseId, String relationCourseId, String from) {
            opened.add("course " + courseId);
        }

        @Override
        public void startShopBook(Context context, String bookId) {
            opened.add("book " + bookId);
        }

        @Override
        public void startCourseUpdateOrRelativeCourse(Context context, String courseId, String relationCourseId, double price, String url) {
            opened.add("upgrade " + courseId + " " + relationCourseId + " " + price + " " + url);
        }

        @Override
        public void startMyCourse(Context context) {
            opened.add("mine");
        }

        @Override
        public void startBrowser(Context context, String url) {
            opened.add(url);
        }
    };

    /**
     * Gson's fromJson(String) reads leniently, which is what allows the single-quoted,
     * unquoted-key JSON these tests write.
     */
    private static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /** Creates and binds the row the way RecyclerView does. */
    private BaseViewHolder row(RecyclerView.Adapter<BaseViewHolder> adapter, int position) {
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(BaseViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * instantiateItem must return the page as a RecyclerView; the unchecked cast gives its adapter
     * the holder type the helpers use.
     */
    @SuppressWarnings("unchecked")
    private RecyclerView.Adapter<BaseViewHolder> page(CoursePagerAdapter pager, int position) {
        return ((RecyclerView) pager.instantiateItem(parent, position)).getAdapter();
    }

    @Test
    public void pagerSplitsCoursesAndBooksIntoTwoPages() {
        CourseInfo info = bean("{basepath:'" + BASE + "', prices:[{id:'101',name:'全程班',price:680,discount:80,clickNum:35,ishot:true}],"
                + " books:[{id:'201',name:'教材',memo:'第5版',price:76,discount:100,clickNum:4}]}", CourseInfo.class);
        CoursePagerAdapter pager = new CoursePagerAdapter(navigator, info);
        assertEquals(2, pager.getCount());
        assertEquals("视频课程", pager.getPageTitle(0));
        assertEquals("图书教材", pager.getPageTitle(1));

        RecyclerView.Adapter<BaseViewHolder> videos = page(pager, 0);
        // The video page holds a divider row before its one course, hence two items.
        assertEquals(2, videos.getItemCount());
        assertEquals("选购课程", text(row(videos, 0), R.id.tv_item_video_fgt_divider));
        BaseViewHolder course = row(videos, 1);
        assertEquals("35人在线学习", text(course, R.id.tv_howmuchpeople_learn));
        // A price of 680 at discount 80 shows an origin price of 680 / 80 × 100 = 850.0.
        assertEquals("￥850.0", text(course, R.id.tv_origin_price));
        course.itemView.performClick();

        BaseViewHolder book = row(page(pager, 1), 0);
        assertEquals("4人已购买", text(book, R.id.tv_howmuchpeople_learn));
        // Discount 100 means no reduction, so the book hides its origin price.
        assertEquals(View.GONE, book.itemView.findViewById(R.id.tv_origin_price).getVisibility());
        book.itemView.performClick();
        // Exactly one navigation per click, in click order, carrying the ids from the beans.
        assertEquals(Arrays.asList("course 101", "book 201"), opened);
    }

    @Test
    public void itemAdapterRendersEveryRowTypeItIsGiven() {
        PricesBean upgrade = bean("{id:'103',name:'升级',price:880,relationCourseId:'101',relationCoursePrice:200,url:'shop/upgrade.do?id=103'}", PricesBean.class);
        // Each row type is paired with the bean class its holder reads; LUCY_BUY carries no bean.
        List<CourseItemDataWrapper> items = Arrays.asList(
                new CourseItemDataWrapper(CourseItemType.LUCY_BUY, null),
                new CourseItemDataWrapper(CourseItemType.DIVIDER, new CourseInfo.VideoDividerBean("选购课程", 0)),
                new CourseItemDataWrapper(CourseItemType.COURSE_INTRODUCE, bean("{id:'102',name:'冲刺班',price:298,discount:100}", PricesBean.class)),
                new CourseItemDataWrapper(CourseItemType.BOOK, bean("{id:'201',name:'教材',price:76,discount:100}", CourseInfo.BooksBean.class)),
                new CourseItemDataWrapper(CourseItemType.COURSE_UPDATE, upgrade),
                new CourseItemDataWrapper(CourseItemType.RELATE_COURSE, bean("{id:'104',name:'相关',price:300,relationCourseId:'102',relationCoursePrice:300,url:'x'}", PricesBean.class)),
                new CourseItemDataWrapper(CourseItemType.MY_COURSE, bean("{id:'101',name:'全程班'}", CourseInfo.VipsBean.class)));
        // The base url is joined to relative urls, as the lucky-buy and upgrade entries in the
        // final list show.
        CourseItemAdapter adapter = new CourseItemAdapter(BASE, items, navigator);
        List<Class<?>> holders = new ArrayList<>();
        List<BaseViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BaseViewHolder holder = row(adapter, i);
            holders.add(holder.getClass());
            rows.add(holder);
            // Every row is clicked, including the divider, which adds nothing to opened: seven
            // rows give six navigations.
            holder.itemView.performClick();
        }
        // COURSE_UPDATE and RELATE_COURSE share one holder class.
        assertEquals(Arrays.asList(LucyBuyViewHolder.class, DividerViewHolder.class, CourseGoumaiViewHolder.class, BookViewHolder.class,
                CourseUpgradeViewHolder.class, CourseUpgradeViewHolder.class, MyCourseViewHolder.class), holders);
        // The reduction is price minus relationCoursePrice: 880 − 200 = 680.0.
        assertTrue(text(rows.get(4), R.id.tv_vip_reduce).endsWith("VIP专享  直降680.0元"));
        assertEquals(View.VISIBLE, rows.get(4).itemView.findViewById(R.id.ll_vip_reduce).getVisibility());
        // no reduction, no banner
        assertEquals(View.GONE, rows.get(5).itemView.findViewById(R.id.ll_vip_reduce).getVisibility());
        assertEquals("全程班", text(rows.get(6), R.id.tv_title));
        // The upgrade call passes relationCoursePrice (200.0, then 300.0) rather than the course's
        // own price, and BASE prefixed to the bean's url.
        assertEquals(Arrays.asList(BASE + "shop/lucky.do", "course 102", "book 201",
                "upgrade 103 101 200.0 " + BASE + "shop/upgrade.do?id=103", "upgrade 104 102 300.0 " + BASE + "x", "mine"), opened);
    }

    @Test
    public void upgradeReductionWithFractionsReadsAsAnAmount() {
        // 298.6 − 199 = 99.6. The expected text has that single decimal, so the row must show the
        // difference as a plain amount, not as a long binary fraction.
        PricesBean upgrade = bean("{id:'105',name:'升级',price:298.6,relationCourseId:'101',relationCoursePrice:199}", PricesBean.class);
        CourseItemAdapter adapter = new CourseItemAdapter(BASE, Arrays.asList(new CourseItemDataWrapper(CourseItemType.COURSE_UPDATE, upgrade)), navigator);
        assertTrue(text(row(adapter, 0), R.id.tv_vip_reduce).endsWith("VIP专享  直降99.6元"));
    }
}
