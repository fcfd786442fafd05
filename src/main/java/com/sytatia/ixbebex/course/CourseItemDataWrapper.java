/*
 * Pairs any payload with a CourseItemType so a multi-type list adapter can pick a layout for each
 * entry. The view type is the enum constant's ordinal.
 */
package com.sytatia.ixbebex.course;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CourseItemDataWrapper implements MultiItemEntity {

    private final CourseItemType itemType;
    private final Object data;
    public CourseItemDataWrapper(CourseItemType type , Object data){
        // A null type throws NullPointerException at construction. data may be null.
        org.apache.commons.lang3.Validate.notNull(type);
        this.itemType = type;
        this.data = data;
    }



    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        // Delegates to the enum, so two wrappers with the same type always share a view type.
        return itemType.getItemType();
    }

    /**
     * 课程模块
     */
    enum CourseItemType implements MultiItemEntity {

        /**
         *  图书
         */
        BOOK("图书"),
        /**
         *  相关课程
         */
        RELATE_COURSE("相关课程"),
        /**
         *  课程升级
         */
        COURSE_UPDATE("课程升级"),
        /**
         * 分割线
         */
        DIVIDER("分割线"),
        /**
         * 我的课程信息
         */
        MY_COURSE("我的课程"),
        /**
         * 课程介绍
         */
        COURSE_INTRODUCE("课程介绍"),

        /***
         * 幸运购课模块
         */
        LUCY_BUY("幸运购课");

        /**
         * Display name for the category. It plays no part in the view type.
         */
        final String categoryName;

        CourseItemType(String categoryName) {
            this.categoryName = categoryName;
        }

        @Override
        public int getItemType() {
            // The view type is the declaration position, from BOOK = 0 to LUCY_BUY = 6. Reordering
            // or inserting constants changes every later view type.
            return ordinal();
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
