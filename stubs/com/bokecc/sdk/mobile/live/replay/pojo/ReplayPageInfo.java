// Stand-in for the Bokecc replay SDK's ReplayPageInfo (not served here): one slide of the replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

import org.json.JSONObject;

public class ReplayPageInfo {
    private final int time;
    private final String docId;
    private final String docName;
    private final int pageNum;
    private final String url;

    public ReplayPageInfo(JSONObject json) {
        time = json.optInt("time");
        docId = json.optString("docId");
        docName = json.optString("docName");
        pageNum = json.optInt("pageNum");
        url = json.optString("url");
    }

    public int getTime() {
        return time;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getUrl() {
        return url;
    }
}
