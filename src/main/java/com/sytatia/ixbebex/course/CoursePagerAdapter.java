/*
 * Groups a CourseInfo into titled tabs for a ViewPager, each tab backed by its own RecyclerView.
 * The constructor reads basePath and builds the page list once through buildPages, so later
 * changes to the CourseInfo are not reflected. instantiateItem creates a fresh RecyclerView and
 * CourseItemAdapter for the requested page and adds it to the container, and destroyItem removes
 * it again. isViewFromObject matches them by identity because the returned key is the view itself.
 * getCount and getPageTitle read the same list, so titles and pages stay aligned.
 */
package com.sytatia.ixbebex.course;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.PricesBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

public class CoursePagerAdapter extends PagerAdapter {
    @NonNull
    private final String basePath;
    @NonNull
    private final IPageNavigator pageNavigator;

    /**
     * Each entry pairs a tab title with the rows for that tab. The list is filled in the
     * constructor and not changed afterwards.
     */
    private final List<Pair<CharSequence, List<CourseItemDataWrapper>>> pages = new ArrayList<>();


    /**
     * pageNavigator is validated first. courseInfo is dereferenced without a check, so a null one
     * throws NullPointerException at getBasepath.
     */
    public CoursePagerAdapter(IPageNavigator pageNavigator, CourseInfo courseInfo) {
        org.apache.commons.lang3.Validate.notNull(pageNavigator);
        this.basePath = courseInfo.getBasepath();
        this.pageNavigator = pageNavigator;
        this.pages.addAll(buildPages(courseInfo));
    }


    @NonNull
    private static List<Pair<CharSequence, List<CourseItemDataWrapper>>> buildPages(CourseInfo courseInfo) {
        List<Pair<CharSequence, List<CourseItemDataWrapper>>> pages = new ArrayList<>();

        // 课程视频页面
        List<CourseItemDataWrapper> videoItems = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(courseInfo.getPrices())) {
            videoItems.add(
                    new CourseItemDataWrapper(
                            CourseItemDataWrapper.CourseItemType.DIVIDER,
                            new CourseInfo.VideoDividerBean("选购课程", 0)));
            videoItems.addAll(CollectionUtils.collect(
                    courseInfo.getPrices(),
                    new Transformer<PricesBean, CourseItemDataWrapper>() {
                        @Override
                        public CourseItemDataWrapper transform(PricesBean pricesBean) {
                            return wrapPrice(pricesBean);
                        }

                        @NonNull
                        public CourseItemDataWrapper wrapPrice(PricesBean pricesBean) {
                            return new CourseItemDataWrapper(CourseItemDataWrapper.CourseItemType.COURSE_INTRODUCE, pricesBean);
                        }
                    }));
        }

        // videoItems is non-empty exactly when prices was, so an empty price list produces no
        // video tab rather than an empty one.
        if (CollectionUtils.isNotEmpty(videoItems)) {
            pages.add(new Pair<>("视频课程", videoItems));
        }


        if (CollectionUtils.isNotEmpty(courseInfo.getBooks())) {
            List<CourseItemDataWrapper> books = new ArrayList<>();
            books.addAll(CollectionUtils.collect(
                    courseInfo.getBooks(),
                    new Transformer<PricesBean, CourseItemDataWrapper>() {
                        @Override
                        public CourseItemDataWrapper transform(PricesBean pricesBean) {
                            return wrapBook(pricesBean);
                        }

                        @NonNull
                        public CourseItemDataWrapper wrapBook(PricesBean pricesBean) {
                            return new CourseItemDataWrapper(CourseItemDataWrapper.CourseItemType.BOOK, pricesBean);
                        }
                    }));
            pages.add(new Pair<>("图书教材", books));
        }

        return pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // PagerAdapter's default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps
        // existing page views in place.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Nothing is cached, so returning to a destroyed page rebuilds its list from the stored
        // rows.
        RecyclerView recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        CourseItemAdapter itemAdapter = new CourseItemAdapter(basePath, this.pages.get(position).second, pageNavigator);
        recyclerView.setAdapter(itemAdapter);
        container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return recyclerView;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return this.pages.get(position).first;
    }
}
