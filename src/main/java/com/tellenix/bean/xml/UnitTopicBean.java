/*
 * Holds one unit from a chapter file: id, name, access role, ext* fields, a gongzhonghao string
 * and its practice items. It mirrors Exam's role and ext* fields but groups TKItems instead of
 * Tests. Every field is a bare getter and setter pair with no checks.
 */
package com.tellenix.bean.xml;

import java.util.List;

/**
 * 章节文件中的一个&lt;section&gt;(单元)，下含各节&lt;item&gt;.
 */
public class UnitTopicBean {
    private int id;
    private String name;
    /**
     * 见TopicRoleType
     */
    private int role;
    private String extname;
    /**
     * Unlike Exam's extvalue, no range is documented here; the value is stored unchanged.
     */
    private int extvalue;
    private String extsurl;
    private String extsdesc;
    private boolean extsforce;
    private String gongzhonghao;
    /**
     * Returned as stored, so callers that modify the list change this unit's items. It stays null
     * until setItems is called.
     */
    private List<TKItem> items;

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

    public String getGongzhonghao() {
        return gongzhonghao;
    }

    public void setGongzhonghao(String gongzhonghao) {
        this.gongzhonghao = gongzhonghao;
    }

    public List<TKItem> getItems() {
        return items;
    }

    public void setItems(List<TKItem> items) {
        this.items = items;
    }
}
