// Stand-in for the Bokecc replay SDK's ReplayDrawHandler (not served here): loads the replay's
// strokes and draws those of the shown slide up to the playback time.
package com.bokecc.sdk.mobile.live.replay.data;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageChange;
import com.bokecc.sdk.mobile.live.widget.DocWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayDrawHandler {
    private final Map<String, String> params = new HashMap<>();
    private final List<JSONObject> draws = new ArrayList<>();
    private int suggestSeconds;
    private int suggestStep;
    private String drawnPage;
    private int drawnCount = -1;

    public void setDrawSuggestInfo(int seconds, int step) {
        suggestSeconds = seconds;
        suggestStep = step;
    }

    public void setReplayParams(boolean https, Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void requestDraw() {
        Map<String, String> query = new HashMap<>(params);
        query.put("duration", String.valueOf(suggestSeconds));
        List<JSONObject> loaded = new ArrayList<>();
        try {
            JSONArray array = ReplayHttp.get("draws", query).getJSONArray("draws");
            for (int i = 0; i < array.length(); i++) {
                loaded.add(array.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            // 没有笔迹时只显示文档页
        }
        synchronized (draws) {
            draws.clear();
            draws.addAll(loaded);
        }
    }

    public void resetDrawInfo() throws JSONException {
        drawnPage = null;
        drawnCount = -1;
    }

    public void showDocDraw(DocWebView webView, long time, ReplayPageChange pageChange, String docSource) {
        if (pageChange == null) {
            return;
        }
        JSONArray strokes = new JSONArray();
        synchronized (draws) {
            for (JSONObject draw : draws) {
                if (draw.optLong("time") <= time && pageChange.getDocId().equals(draw.optString("docId"))
                        && pageChange.getPageNum() == draw.optInt("pageNum")) {
                    strokes.put(draw.optString("data"));
                }
            }
        }
        String page = pageChange.getDocId() + "#" + pageChange.getPageNum();
        if (!page.equals(drawnPage) || strokes.length() != drawnCount) {
            drawnPage = page;
            drawnCount = strokes.length();
            webView.loadUrl("javascript:drawPage('" + pageChange.getDocId() + "'," + pageChange.getPageNum() + "," + strokes + ")");
        }
    }
}
