/*
 * Holds one chapter parsed from a chapter file: its name plus a list of units and a list of exam
 * groups. Both lists are plain properties, and either stays null when its setter is never called.
 */
package com.tellenix.bean.xml;

import java.util.List;

/**
 * 章节文件中的一个&lt;chapter&gt;：章节练习由单元组成，其余由试卷组组成.
 */
public class Chapter {
    private String name;
    private List<UnitTopicBean> sections;
    private List<Exam> exams;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UnitTopicBean> getSections() {
        return sections;
    }

    public void setSections(List<UnitTopicBean> sections) {
        this.sections = sections;
    }

    public List<Exam> getExams() {
        return exams;
    }

    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }
}
