/*
 * Mutable data holder for one unit of the topic bank, returned in lists by
 * ITopicDataBridge.getTopicUnit. A unit holds TopicChapter entries in sections and Test entries in
 * tests, and each entry may carry its own TopicRecord of answering progress. Setters store values
 * as given with no checks, and getters hand back the same list objects, so changes made through
 * them show in the unit.
 */
package com.tellenix.contract.topicentity;

import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.List;

/**
 * 题库的一个单元(章节或试卷组).
 */
public class TopicUnit {
    private int id;
    private String name;
    private String extName;
    private String extsurl;
    private String extsdesc;
    /**
     * Null until set; callers that iterate must handle a unit without chapters.
     */
    private List<TopicChapter> sections;
    /**
     * Also null until set and independent of sections, so a unit may carry either list, both or
     * neither.
     */
    private List<Test> tests;
    /**
     * Defaults to false; sharetype and gongzhonghao are kept exactly as given.
     */
    private boolean needShare;
    private int sharetype;
    private String gongzhonghao;
    private String feature;
    /**
     * Stored as a double with no range check, while score is an int; both default to 0.
     */
    private double hardness;
    private int score;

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

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getExtsurl() {
        return extsurl;
    }

    public void setExtsurl(String extsurl) {
        this.extsurl = extsurl;
    }

    public String getExtsdesc() {
        return extsdesc;
    }

    public void setExtsdesc(String extsdesc) {
        this.extsdesc = extsdesc;
    }

    public List<TopicChapter> getSections() {
        return sections;
    }

    /**
     * Keeps the given reference, so the caller's list becomes the unit's list.
     */
    public void setSections(List<TopicChapter> sections) {
        this.sections = sections;
    }

    public List<Test> getTests() {
        return tests;
    }

    public void setTests(List<Test> tests) {
        this.tests = tests;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    public int getSharetype() {
        return sharetype;
    }

    public void setSharetype(int sharetype) {
        this.sharetype = sharetype;
    }

    public String getGongzhonghao() {
        return gongzhonghao;
    }

    public void setGongzhonghao(String gongzhonghao) {
        this.gongzhonghao = gongzhonghao;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public double getHardness() {
        return hardness;
    }

    public void setHardness(double hardness) {
        this.hardness = hardness;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * One entry of sections that also records a parent through parentId and parentName; id and
     * total default to 0 until set.
     */
    public static class TopicChapter {
        private int id;
        private int total;
        private String name;
        private int parentId;
        private String parentName;
        /**
         * Progress for this entry; null when none was attached.
         */
        private TopicRecord doTopicInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public TopicRecord getDoTopicInfo() {
            return doTopicInfo;
        }

        public void setDoTopicInfo(TopicRecord doTopicInfo) {
            this.doTopicInfo = doTopicInfo;
        }
    }

    /**
     * One entry of tests, with the same id, total, name and progress fields as TopicChapter but no
     * parent link.
     */
    public static class Test {
        private int id;
        private int total;
        private String name;
        /**
         * Null until set, like the chapter's record.
         */
        private TopicRecord doTopicInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public TopicRecord getDoTopicInfo() {
            return doTopicInfo;
        }

        public void setDoTopicInfo(TopicRecord doTopicInfo) {
            this.doTopicInfo = doTopicInfo;
        }
    }
}
