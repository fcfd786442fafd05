/*
 * Accepts answer-board links only when the host is answerboard and the id parameter is present and
 * non-empty; PageNavigator.start switches on the same HOST and reads the same PARAM.
 */
package com.tellenix.contract_impl;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 答疑板的一个问题：everstar://answerboard?id=问题ID
 */
class AnswerBoardChecker implements AppLinkChecker {

    static final String HOST = "answerboard";
    static final String PARAM = "id";

    @Override
    public boolean match(Uri uri) {
        return HOST.equals(uri.getHost()) && !TextUtils.isEmpty(uri.getQueryParameter(PARAM));
    }
}
