/*
 * Immutable copy of one replay chat message's fields, taken from the SDK's ReplayChatMsg when the
 * object is constructed.
 */
package ixbebex.bokecc.liverecord;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

public final class ChatMessage {
    public final String content;
    /**
     * ChatMessageLoader compares this value directly with the position passed to dispatchUntil, so
     * the two must be in the same unit.
     */
    public final int time;
    public final String userName;
    public final String userId;
    public final String avatar;
    public final String userRole;
    public final String userCustomMark;

    ChatMessage(ReplayChatMsg msg) {
        content = msg.getContent();
        time = msg.getTime();
        userName = msg.getUserName();
        userId = msg.getUserId();
        avatar = msg.getAvatar();
        userRole = msg.getUserRole();
        userCustomMark = msg.getUserCustomMark();
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "content='" + content + '\'' +
                ", time=" + time +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userRole='" + userRole + '\'' +
                ", userCustomMark='" + userCustomMark + '\'' +
                '}';
    }
}
