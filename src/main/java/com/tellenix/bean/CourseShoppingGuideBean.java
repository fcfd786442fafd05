/*
 * Groups plain holders for the course guide page: teachers, and trial categories with chapters,
 * each with public selection flags the UI can change.
 */
package com.tellenix.bean;

/**
 * 课程导购页的老师与试听目录.
 */
public class CourseShoppingGuideBean {

    /**
     * Teacher and the other holders here do not extend God, so they have no toJson and are not
     * Serializable.
     */
    public static class Teacher {
        private String img;
        private String name;
        private String desc;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 试听目录的一级分类.
     */
    public static class VideoCategory {
        private String parentName;
        public boolean isSelect;

        public String getParentName() {
            return parentName;
        }

        public static class ChaptersBean {
            private String charpterName;
            public boolean isAudition;
            public boolean isSelect;

            public String getCharpterName() {
                return charpterName;
            }
        }
    }
}
