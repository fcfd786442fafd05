package com.tellenix.shell_basic.bean;

/**
 * 视频所属班级的查询结果，code为"200"时classes有效.
 */
public class ClassIdBean {
    public String code;
    public ClassesBean classes;

    public static class ClassesBean {
        public String classId;
        public String chapterId;
    }
}
