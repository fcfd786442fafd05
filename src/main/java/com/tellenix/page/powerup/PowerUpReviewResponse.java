/*
 * Review response pairing the wrong-question IDs, read only through getQuestionIds, with the
 * user's answers.
 */
package com.tellenix.page.powerup;

import com.tellenix.bean.God;

import java.util.List;

/**
 * 冲刺的错题：错题的ID与用户当时的答案.
 */
public class PowerUpReviewResponse extends God {

    private String questionIds;

    public List<PowerUpAnswersResponse.Answer> answers;

    public String getQuestionIds() {
        return questionIds;
    }
}
