// Stand-in for the Bokecc live SDK's RoomInfo (not served here): the room the viewer is in.
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
    private final String name;

    public RoomInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
