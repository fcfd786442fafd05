package com.tellenix.shell_basic.bean;

import java.util.List;

/**
 * 课程页：图片的基础地址、价格分组与用户已购买的课程.
 */
public class CoursePageInfo {
    public String basepath;
    public List<PricesBean> prices;
    public List<CourseInfo.VipsBean> vips;

    /**
     * 一个价格分组，type为"kecheng"或"book".
     */
    public static class PricesBean {
        public String name;
        public String type;
        public List<ListBean> list;

        public static class ListBean extends com.tellenix.shell_basic.bean.PricesBean {
        }
    }
}
