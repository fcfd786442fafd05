/*
 * Parses SRT-style subtitle text delivered through SubtitleCallback into an in-memory list of
 * timed cues. It then answers which cue text covers a given playback time. onSuccess replaces the
 * whole list by parsing the new content, and getTextAt and hasSubtitles read that list. Lookups
 * made before any content arrives return an empty string.
 */
package oblelio.android.cvplayer.subtitle;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字幕解析器
 */

public class SubtitleParser implements SubtitleCallback {
    /**
     * Linear scan that returns the first cue whose inclusive range holds mil; when cues overlap,
     * the one earlier in the file wins.
     */
    public String getTextAt(long mil) {
        for (SubtitleItem subtitleItem : subtitleItems) {
            if (subtitleItem.getStartTime() <= mil && mil <= subtitleItem.getEndTime()) {
                return subtitleItem.getText();
            }
        }
        return "";
    }

    private final List<SubtitleItem> subtitleItems = Collections.synchronizedList(new ArrayList<SubtitleItem>());
    /**
     * Each cue needs a counter line, a time line and one text line, separated by CRLF and ended by
     * a blank line. Text spanning several lines does not match, because . does not cross line
     * breaks.
     */
    private static final String SUBTITLE_PATTERN = "\\d+\\r\\n(\\d{2}:\\d{2}:\\d{2},\\d{3}) --> (\\d{2}:\\d{2}:\\d{2},\\d{3})\\r\\n(.*?)\\r\\n\\r\\n";

    private void parse(String content) {
        Pattern pattern = Pattern.compile(SUBTITLE_PATTERN);
        Matcher matcher = pattern.matcher(content);
        // 制空
        subtitleItems.clear();
        while (matcher.find()) {
            SubtitleItem subtitleItem = new SubtitleItem();
            subtitleItem.setStartTime(parseTime(matcher.group(1)));
            subtitleItem.setEndTime(parseTime(matcher.group(2)));
            subtitleItem.setText(matcher.group(3));
            subtitleItems.add(subtitleItem);
        }
    }

    private int parseTime(String timeText) {
        String[] split = timeText.split(",");
        // Example: 01:02:03,450 gives 450 + 1*3600000 + 2*60000 + 3*1000 = 3723450 ms.
        int milPart = Integer.parseInt(split[1]);

        String[] clockParts = split[0].split(":");
        int hourPart = Integer.parseInt(clockParts[0]);
        int minPart = Integer.parseInt(clockParts[1]);
        int secondPart = Integer.parseInt(clockParts[2]);

        int millSecend = 0;
        millSecend += milPart;
        millSecend += hourPart * 60 * 60 * 1000;
        millSecend += minPart * 60 * 1000;
        millSecend += secondPart * 1000;
        return millSecend;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(@NonNull String fileName, @NonNull String content) {
        parse(content);
    }

    public boolean hasSubtitles() {
        return !subtitleItems.isEmpty();
    }
}
