/*
 * Finds emoji codes in a chat message and puts image spans over them in place. Codes come from
 * EmojiUtil's pattern and are resolved by emojiOf. The spannable passed in is changed and
 * returned.
 */
package com.tellenix.bokecc_live_new.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;

import java.util.regex.Matcher;

import tellenix.bokercc.EmojiUtil;

/**
 * 把聊天文字里的表情代码换成表情图片.
 */
public class EmojiParser {

    /**
     * 在原文上设置图片，返回同一个对象；原文为空时返回 null.
     */
    @Nullable
    public static SpannableString parse(Context context, @Nullable SpannableString text) {
        if (text == null) {
            return null;
        }
        // Images are sized to 14sp in pixels; at a display scale of 2 with font scale 1 this gives
        // 28px.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        Matcher matcher = EmojiUtil.EMOJI_CODE.matcher(text);
        while (matcher.find()) {
            // Group 1 of the match is the code looked up; a result of 0 leaves that match as plain
            // text.
            int emoji = EmojiUtil.emojiOf(matcher.group(1));
            if (emoji != 0) {
                // The span covers the whole match, so the code's characters are drawn as the image
                // and not as text.
                text.setSpan(EmojiUtil.span(context, emoji, textSize), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
