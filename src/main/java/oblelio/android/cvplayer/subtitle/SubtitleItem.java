/*
 * Mutable holder for one subtitle cue: its text plus start and end times in milliseconds, as
 * SubtitleParser fills them in.
 */
package oblelio.android.cvplayer.subtitle;

/**
 * 一个字幕
*/
final class SubtitleItem {
    private int startTime;
    private int endTime;
    private String text;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
