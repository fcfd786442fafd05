/*
 * Turns emoji codes written as "[em2_" plus two digits and "]" in chat text into image spans, all
 * drawn with the one cv_emoji drawable at 16dp square. A SpannableString is built only when at
 * least one code is found.
 */
package ixbebex.bokecc.liverecord;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oblelio.android.cvplayer.R;

/**
 * 把聊天里的表情代码（如 [em2_01]）换成图片.
 */
public final class SpanParser {
    private static final Pattern EMOJI = Pattern.compile("\\[em2_\\d{2}\\]");

    /**
     * 没有表情代码时返回 null，调用方直接用原文.
     */
    @Nullable
    public static SpannableString parse(Context context, String text) {
        Matcher matcher = EMOJI.matcher(text);
        SpannableString spannable = null;
        // Each match gets its own span over exactly the code's characters, so the text length is
        // unchanged.
        while (matcher.find()) {
            if (spannable == null) {
                // Created lazily on the first match, which is why text with no codes returns null.
                spannable = new SpannableString(text);
            }
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.cv_emoji);
            // 16dp in pixels; e.g. density 3.0 gives 48 px.
            int size = (int) (context.getResources().getDisplayMetrics().density * 16);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private SpanParser() {
    }
}
