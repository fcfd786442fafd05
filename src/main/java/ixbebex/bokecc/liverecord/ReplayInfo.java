/*
 * Parses the replay login response, reading roomId, recordId and videoId from its "datas" object.
 */
package ixbebex.bokecc.liverecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放登录的结果：回放视频的点播 id 与录制 id.
 */
public final class ReplayInfo {
    public final String roomId;
    public final String recordId;
    public final String videoId;

    public ReplayInfo(String json) throws JSONException {
        // Any missing object or field throws JSONException from the constructor, so a ReplayInfo
        // always has all three ids set.
        JSONObject datas = new JSONObject(json).getJSONObject("datas");
        roomId = datas.getString("roomId");
        recordId = datas.getString("recordId");
        videoId = datas.getString("videoId");
    }
}
