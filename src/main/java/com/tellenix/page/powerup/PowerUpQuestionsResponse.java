/*
 * Response body carrying a level's question IDs as one string.
 */
package com.tellenix.page.powerup;

import com.tellenix.bean.God;

/**
 * 冲刺某一关的题目，ID以逗号分隔，按出题顺序.
 */
public class PowerUpQuestionsResponse extends God {

    public String questionIds;
}
