/*
 * Holds one practice item from a chapter file: its id and name, plus the id and name of its parent
 * unit. Keeping the parent data alongside means the unit is known from the item alone, without
 * walking back through UnitTopicBean.
 */
package com.tellenix.bean.xml;

/**
 * 章节文件中的一个&lt;item&gt;：一节练习，属于其所在的单元.
 */
public class TKItem {
    private int id;
    private String name;
    private int parentId;
    private String parentName;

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
}
