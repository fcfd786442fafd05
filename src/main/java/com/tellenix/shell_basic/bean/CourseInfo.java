package com.tellenix.shell_basic.bean;

import java.util.List;

/**
 * 课程目录：视频课程与图书教材.
 */
public class CourseInfo {
    private String basepath;
    private List<PricesBean> prices;
    private List<BooksBean> books;

    public String getBasepath() {
        return basepath;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public static class BooksBean extends PricesBean {
    }

    /**
     * 已购买的课程.
     */
    public static class VipsBean {
        public String id;
        public String name;
        public String adpic;
    }

    public static class VideoDividerBean {
        public final String title;
        /**
         * 标题右侧的图片，0为无.
         */
        public final int drawId;

        public VideoDividerBean(String title, int drawId) {
            this.title = title;
            this.drawId = drawId;
        }
    }
}
