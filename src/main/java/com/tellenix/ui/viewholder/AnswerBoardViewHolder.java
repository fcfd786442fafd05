/*
 * A plain BaseViewHolder subclass that adds nothing beyond the superclass constructor.
 */
package com.tellenix.ui.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 答疑板的一行.
 */
public class AnswerBoardViewHolder extends BaseViewHolder {

    public AnswerBoardViewHolder(View view) {
        super(view);
    }
}
