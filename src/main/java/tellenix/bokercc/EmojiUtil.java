/*
 * Converts between emoji positions, their text codes and image spans. addEmoji inserts a code
 * covered by an ImageSpan at the cursor. deleteEmoji removes a whole code, or one character,
 * before the cursor. emojiOf maps the two digits captured by EMOJI_CODE back to a drawable.
 */
package tellenix.bokercc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.tellenix.bokecc_live_new.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：表情在文字里写作代码 [em2_01]、[em2_02]…，输入框里显示为图片.
 */
public class EmojiUtil {
    /**
     * 表情图片，第 i 个的代码是 [em2_(i+1)]；最后一个是删除键.
     */
    public static final int[] EMOJIS = {
            R.drawable.live_emoji_1, R.drawable.live_emoji_2, R.drawable.live_emoji_3, R.drawable.live_emoji_4,
            R.drawable.live_emoji_5, R.drawable.live_emoji_6, R.drawable.live_emoji_7, R.drawable.live_emoji_8,
            R.drawable.live_emoji_delete};

    /**
     * Group 1 is exactly two digits, which is what emojiOf expects.
     */
    public static final Pattern EMOJI_CODE = Pattern.compile("\\[em2_(\\d{2})\\]");

    /**
     * 代码对应的表情图片，不是表情的代码返回 0.
     */
    public static int emojiOf(String number) {
        // "03" gives index 2, live_emoji_3. "09" gives index 8, the delete key, and returns 0 like
        // "00", because the last entry is excluded.
        int index = Integer.parseInt(number) - 1;
        return index >= 0 && index < EMOJIS.length - 1 ? EMOJIS[index] : 0;
    }

    public static ImageSpan span(Context context, int emoji, float textSize) {
        Drawable drawable = ContextCompat.getDrawable(context, emoji);
        // The icon is 1.2 times the text size, truncated: 40 px text gives 48 px.
        int size = (int) (textSize * 1.2f);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }

    public static void addEmoji(Context context, EditText editText, int position) {
        // Position 0 gives "[em2_01]". The span covers the whole code, so the text still holds the
        // code. It is inserted at the selection start without replacing a selection; with no
        // selection (-1) it goes to the front.
        String code = String.format(Locale.US, "[em2_%02d]", position + 1);
        SpannableString emoji = new SpannableString(code);
        emoji.setSpan(span(context, EMOJIS[position], editText.getTextSize()), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, emoji);
    }

    /**
     * 删除光标前的一个表情，不是表情时删除一个字.
     */
    public static void deleteEmoji(EditText editText) {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        // Only text before the cursor is searched. Matches don't overlap, so at most one ends at
        // the cursor. For "hi[em2_03]", cursor 10 deletes 2 to 10 and cursor 9 deletes one
        // character. Any two digits count here, even ones emojiOf rejects.
        Matcher matcher = EMOJI_CODE.matcher(text.subSequence(0, end));
        while (matcher.find()) {
            if (matcher.end() == end) {
                start = matcher.start();
            }
        }
        text.delete(start, end);
    }
}
