/*
 * Holds one chat message for the list: sender id, name and avatar, message text, display time, and
 * private and publisher flags. Only userName, msg, time and isPublisher have getters. The id,
 * avatar and private flag can be set but are never read through this class.
 */
package com.tellenix.bokecc_live_new.module;

/**
 * 聊天列表的一条消息；publisher 表示自己发的消息或系统消息.
 */
public class ChatEntity {
    private String userId;
    private String userName;
    private boolean isPrivate;
    private boolean isPublisher;
    private String msg;
    private String time;
    private String userAvatar;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isPublisher() {
        return isPublisher;
    }

    public void setPublisher(boolean isPublisher) {
        this.isPublisher = isPublisher;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
