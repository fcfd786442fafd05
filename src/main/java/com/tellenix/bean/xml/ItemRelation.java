/*
 * Records where one section or test sits in a chapter file, by id and three names. It has only
 * setters, so nothing in this class reads the values back.
 */
package com.tellenix.bean.xml;

/**
 * 一节或一套试卷在章节文件中的位置：章节名、单元(或试卷组)名、自身的名称.
 */
public class ItemRelation {
    private int id;
    private String mainname;
    private String firstname;
    private String lastname;

    public void setId(int id) {
        this.id = id;
    }

    public void setMainname(String mainname) {
        this.mainname = mainname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
}
