package com.tellenix.shell_basic.bean;

/**
 * 一个可购买的课程或图书.
 */
public class PricesBean {
    public String id;
    public String name;
    public String memo;
    public String adpic;
    public double price;
    public int discount;
    public int clickNum;
    public String livevip;
    public boolean ishot;
    public boolean sendTopic;
    public String relationCourseId;
    public double relationCoursePrice;
    public String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMemo() {
        return memo;
    }

    public String getAdpic() {
        return adpic;
    }

    public double getPrice() {
        return price;
    }

    /**
     * 折扣的百分数，100为原价.
     */
    public int getDiscount() {
        return discount;
    }

    public int getClickNum() {
        return clickNum;
    }

    public String getLivevip() {
        return livevip;
    }

    public boolean ishot() {
        return ishot;
    }

    public boolean isSendTopic() {
        return sendTopic;
    }

    public String getRelationCourseId() {
        return relationCourseId;
    }

    public double getRelationCoursePrice() {
        return relationCoursePrice;
    }

    /**
     * 相对basepath的页面地址.
     */
    public String getUrl() {
        return url;
    }
}
