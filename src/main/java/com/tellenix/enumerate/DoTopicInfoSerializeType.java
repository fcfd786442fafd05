/*
 * The mode value written into progress records. id is stored separately from the ordinal, so
 * reordering the constants would not change the values that are saved.
 */
package com.tellenix.enumerate;

/**
 * 做题进度按哪种做题模式保存，id为进度记录中的模式值.
 */
public enum DoTopicInfoSerializeType {
    NOT_SAVE(0),
    PRACTICE(1),
    EXAM(2),
    DAILY_TRAINING(3),
    DAILY_TRAINING_REVIEW(4),
    POWER_UP(5),
    POWER_UP_REVIEW(6),
    REDO_WRONG(7);

    public final int id;

    DoTopicInfoSerializeType(int id) {
        this.id = id;
    }
}
