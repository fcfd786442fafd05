/*
 * Feeds a two-cue SRT text through the parser's onStart and onSuccess callbacks and looks up text
 * by millisecond.
 */
package oblelio.android.cvplayer.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The parser is offered to a caller that loads an SRT file and hands the text over as a callback.
 */
public class SubtitleParserTest {

    @Test
    public void loadedSrtAnswersTheCueAtATime() {
        SubtitleParser parser = new SubtitleParser();
        parser.onStart();
        parser.onSuccess("ch01.srt", "1\r\n00:00:01,000 --> 00:00:02,500\r\n护理的概念\r\n\r\n"
                + "2\r\n00:01:00,000 --> 00:01:03,000\r\n护理程序\r\n\r\n");
        assertTrue(parser.hasSubtitles());
        assertEquals("护理的概念", parser.getTextAt(1000));
        // 2500 ms is the first cue's end time and still returns its text, so cue ends count as
        // inside the cue.
        assertEquals("护理的概念", parser.getTextAt(2500));
        // 30000 ms falls between the two cues and gives an empty string, not null.
        assertEquals("", parser.getTextAt(30000));
        assertEquals("护理程序", parser.getTextAt(61000));
    }
}
