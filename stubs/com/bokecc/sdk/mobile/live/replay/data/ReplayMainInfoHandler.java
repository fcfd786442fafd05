// Stand-in for the Bokecc replay SDK's ReplayMainInfoHandler (not served here): loads the replay's
// slide list and turns the document to the slide of the playback time.
package com.bokecc.sdk.mobile.live.replay.data;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageChange;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayMainInfoHandler {
    private final Map<String, String> params = new HashMap<>();
    private final List<ReplayPageInfo> pages = new ArrayList<>();
    private DocView docView;
    private ReplayPageInfo currentPage;
    private ReplayPageChange currentPageChange;

    public void setReplayParams(boolean https, Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void requestMainInfo(Object mainInfoListener, Object pageListener) throws JSONException {
        JSONObject response;
        try {
            response = ReplayHttp.get("pages", params);
        } catch (IOException e) {
            throw new JSONException("replay pages: " + e.getMessage());
        }
        JSONArray array = response.getJSONArray("pages");
        List<ReplayPageInfo> loaded = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            loaded.add(new ReplayPageInfo(array.getJSONObject(i)));
        }
        synchronized (pages) {
            pages.clear();
            pages.addAll(loaded);
        }
    }

    public void setDocView(DocView docView) {
        this.docView = docView;
    }

    public void resetDocInfo() {
        currentPage = null;
        currentPageChange = null;
    }

    public void showDocDraw(long time) {
        ReplayPageInfo page = null;
        synchronized (pages) {
            for (ReplayPageInfo info : pages) {
                if (info.getTime() <= time && (page == null || info.getTime() >= page.getTime())) {
                    page = info;
                }
            }
        }
        if (page != null && page != currentPage) {
            currentPage = page;
            currentPageChange = new ReplayPageChange(page);
            if (docView != null) {
                docView.getWebView().loadUrl("javascript:changePage('" + page.getDocId() + "'," + page.getPageNum() + ",'" + page.getUrl() + "')");
            }
        }
    }

    public Object getCurrentPageChange() {
        return currentPageChange;
    }
}
