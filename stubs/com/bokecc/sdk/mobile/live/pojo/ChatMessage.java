// Stand-in for the Bokecc live SDK's ChatMessage (not served here): one chat message of the room.
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONObject;

public class ChatMessage {
    private final String userId;
    private final String userName;
    private final String message;
    private final String time;
    private final String avatar;
    private final String userRole;
    private final boolean isPublic;

    public ChatMessage(JSONObject json) {
        userId = json.optString("userId");
        userName = json.optString("userName");
        message = json.optString("message");
        time = json.optString("time");
        avatar = json.optString("avatar");
        userRole = json.optString("userRole", "student");
        isPublic = json.optBoolean("public", true);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserRole() {
        return userRole;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
