/*
 * Plain mutable holder for a duration, a position and an update time.
 */
package oblelio.android.cvplayer;

class PlayTimeRecord {
    public long duration, position;
    public long updatedAt;
}
