/*
 * Immutable description of one playable video: its id, title, viewer role and the furthest
 * position that may be watched. Instances pass between Android components through Parcel. Identity
 * rests only on videoId: equals, hashCode and compareTo look at nothing else. Two objects with the
 * same id but different titles or roles therefore count as the same video.
 */
package oblelio.android.cvplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 视频信息.
 * 默认不限制试看
 */
public final class CVPlayInfo implements Parcelable, Comparable, CVPlayable {

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the same
     * order that writeToParcel writes them.
     */
    public final static Creator<CVPlayInfo> CREATOR = new Creator<CVPlayInfo>() {
        @Override
        public CVPlayInfo createFromParcel(Parcel in) {
            return new CVPlayInfo(in);
        }

        @Override
        public CVPlayInfo[] newArray(int size) {
            return new CVPlayInfo[size];
        }
    };
    public final String videoId;
    public final String title;
    @RoleTypeDef
    public final int roleType;
    public final long limitWatchPosition;// 可视看的最多长度

    @Override
    public int compareTo(@NonNull Object another) {
        // Throws ClassCastException if another is not a CVPlayInfo, even when it is some other
        // CVPlayable.
        return compareVideoId((CVPlayInfo) another);
    }

    public CVPlayInfo(@NonNull CVPlayable cvPlayable) {
        // Copies the four values from any CVPlayable, so any implementation can be turned into a
        // parcelable, comparable value.
        this(cvPlayable.getVideoId(), cvPlayable.getTitle(), cvPlayable.getRoleType(), cvPlayable.getLimitWatchPosition());
    }

    /**
     * 默认不限制试看
     */
    public CVPlayInfo(@NonNull String videoId, String title) {
        this(videoId, title, ROLE_NORMAL);
    }

    /**
     * 默认不限制试看
     */
    public CVPlayInfo(@NonNull String videoId, String title, @RoleTypeDef int roleType) {
        // Long.MAX_VALUE as the limit leaves watching unrestricted, because no playback position
        // can exceed it.
        this(videoId, title, roleType, Long.MAX_VALUE);
    }

    /**
     * @param roleType           @RoleType
     * @param limitWatchPosition 限制试看的时长
     */
    public CVPlayInfo(String videoId, String title, @RoleTypeDef int roleType, long limitWatchPosition) {
        this.videoId = videoId;
        this.title = title;
        this.roleType = roleType;
        this.limitWatchPosition = limitWatchPosition;
    }

    public boolean isRoleValid() {
        // Only ROLE_UNKNOWN counts as invalid; any other int passes, including values outside the
        // declared constants.
        return roleType != ROLE_UNKNOWN;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any CVPlayable with the same id, not just CVPlayInfo; objects that are not
        // CVPlayable fall back to identity. videoId must be non-null here, in hashCode and in
        // compareVideoId.
        return obj instanceof CVPlayable ? getVideoId().equals(((CVPlayable) obj).getVideoId()) : super.equals(obj);
    }

    @Override
    public long getLimitWatchPosition() {
        return limitWatchPosition;
    }

    @Override
    public int getRoleType() {
        return roleType;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    public int compareVideoId(@NonNull CVPlayInfo another) {
        return getVideoId().compareTo(another.getVideoId());
    }

    @Override
    public int hashCode() {
        return videoId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; changing either
        // side alone would swap fields when unmarshalling.
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeInt(this.roleType);
        dest.writeLong(this.limitWatchPosition);
    }

    protected CVPlayInfo(Parcel in) {
        this.videoId = in.readString();
        this.title = in.readString();
        this.roleType = in.readInt();
        this.limitWatchPosition = in.readLong();
    }
}
