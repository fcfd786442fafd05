/*
 * Subject ids run from 1 to 4, with All as 0; getId returns the stored value, not the ordinal.
 */
package com.tellenix.enumerate;

/**
 * 题目所属的科目，id即题库中的MainTestItem；All为不区分科目.
 */
public enum TopicSource {
    All(0),
    BasicKnowledge(1),
    RelatedKnowledge(2),
    ProfessionalKnowledge(3),
    ProfessionalPractice(4);

    private final int id;

    TopicSource(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
