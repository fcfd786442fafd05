/*
 * Holds one test paper from a chapter file. Its id and name come from the file, while total and
 * doTopicInfo are plain slots set later. doTopicInfo stays null until it is set, so callers must
 * check it before reading progress.
 */
package com.tellenix.bean.xml;

import com.tellenix.bean.topicInfo.DoTopicInfo;

/**
 * 章节文件中的一个&lt;test&gt;：一套试卷；题数与做题进度由列表页填入.
 */
public class Test {
    private int id;
    private String name;
    private int total;
    private DoTopicInfo doTopicInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public DoTopicInfo getDoTopicInfo() {
        return doTopicInfo;
    }

    public void setDoTopicInfo(DoTopicInfo doTopicInfo) {
        this.doTopicInfo = doTopicInfo;
    }
}
