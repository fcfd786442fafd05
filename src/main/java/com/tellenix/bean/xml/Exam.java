/*
 * Holds one exam group from a chapter file: id, name, feature text, hardness, score, an access
 * role, several ext* fields and its tests. Every field is a plain property with a getter and
 * setter and no checks, so the parser fills it one field at a time. The tests list stays null
 * until setTests is called.
 */
package com.tellenix.bean.xml;

import java.util.List;

/**
 * 章节文件中的一个&lt;exam&gt;(试卷组)，下含各套试卷&lt;test&gt;.
 */
public class Exam {
    private int id;
    private String name;
    private String feature;
    private double hardness;
    private int score;
    /**
     * 见TopicRoleType
     */
    private int role;
    /**
     * extname, extsurl, extsdesc and extsforce are only stored and returned here; this class sets
     * no rules on their values.
     */
    private String extname;
    /**
     * 登录用户可试看的百分比，0为全部
     */
    private int extvalue;
    private String extsurl;
    private String extsdesc;
    private boolean extsforce;
    /**
     * getTests returns this stored list itself, so changes made through it are seen by the exam.
     */
    private List<Test> tests;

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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getExtname() {
        return extname;
    }

    public void setExtname(String extname) {
        this.extname = extname;
    }

    public int getExtvalue() {
        return extvalue;
    }

    public void setExtvalue(int extvalue) {
        this.extvalue = extvalue;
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

    public boolean isExtsforce() {
        return extsforce;
    }

    public void setExtsforce(boolean extsforce) {
        this.extsforce = extsforce;
    }

    public List<Test> getTests() {
        return tests;
    }

    public void setTests(List<Test> tests) {
        this.tests = tests;
    }
}
