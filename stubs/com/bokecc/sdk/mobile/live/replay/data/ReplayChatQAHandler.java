// Stand-in for the Bokecc replay SDK's ReplayChatQAHandler (not served here): loads the replay's
// chat and hands it to the listener before returning.
package com.bokecc.sdk.mobile.live.replay.data;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class ReplayChatQAHandler {
    private final Map<String, String> params = new HashMap<>();

    public void setReplayParams(boolean https, Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void requestChatQa(DWLiveReplayListener listener) throws JSONException {
        JSONArray array;
        try {
            array = ReplayHttp.get("chats", params).getJSONArray("chats");
        } catch (IOException e) {
            listener.onException(new DWLiveException("获取聊天失败", e));
            return;
        }
        TreeSet<ReplayChatMsg> messages = new TreeSet<>();
        for (int i = 0; i < array.length(); i++) {
            messages.add(new ReplayChatMsg(i, array.getJSONObject(i)));
        }
        listener.onChatMessage(messages);
    }
}
