// Stand-in for the Bokecc replay SDK's ReplayChatMsg (not served here): one chat message of a
// replay, ordered by its time in seconds.
package com.bokecc.sdk.mobile.live.replay.pojo;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class ReplayChatMsg implements Comparable<ReplayChatMsg> {
    private final int sequence;
    private final String content;
    private final int time;
    private final String userName;
    private final String userId;
    private final String avatar;
    private final String userRole;
    private final String userCustomMark;

    public ReplayChatMsg(int sequence, JSONObject json) {
        this.sequence = sequence;
        content = json.optString("content");
        time = json.optInt("time");
        userName = json.optString("userName");
        userId = json.optString("userId");
        avatar = json.optString("avatar");
        userRole = json.optString("userRole");
        userCustomMark = json.optString("userCustomMark");
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserCustomMark() {
        return userCustomMark;
    }

    @Override
    public int compareTo(@NonNull ReplayChatMsg other) {
        return time != other.time ? Integer.compare(time, other.time) : Integer.compare(sequence, other.sequence);
    }
}
