/*
 * Each mode has two codes. localId is 100 plus id for every mode except NOT_SAVE, where both are
 * 0. For example, POWER_UP is 4 on the server and 104 locally.
 */
package com.tellenix.enumerate;

/**
 * 答案按哪种做题模式保存。id为服务器上的题目类型，localId为本地TopicAnswer表的TopicMode.
 */
public enum TopicAnswerSerializeType {
    NOT_SAVE(0, 0),
    PRACTICE(1, 101),
    EXAM(2, 102),
    DAILY_TRAINING(3, 103),
    POWER_UP(4, 104),
    REDO_WRONG(5, 105);

    private final int id;
    private final int localId;

    TopicAnswerSerializeType(int id, int localId) {
        this.id = id;
        this.localId = localId;
    }

    public int getId() {
        return id;
    }

    public int getLocalId() {
        return localId;
    }
}
