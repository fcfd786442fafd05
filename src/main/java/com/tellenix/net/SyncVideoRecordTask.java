/*
 * Syncs video play records keyed by videoId. Each local play info becomes a server-format JSON
 * string, and merged strings are parsed back into beans that replace the local table.
 */
package com.tellenix.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tellenix.bean.VideoPlayInfoFromServer;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步视频的播放记录，以服务器的格式(VideoPlayInfoResponse，进度单位为秒)交换.
 */
public class SyncVideoRecordTask extends SyncDataTask {

    public SyncVideoRecordTask(Context context, SyncType syncType) {
        super(context, syncType, "videorecord");
    }

    @Override
    protected Map<String, String> readLocal(String username, String productType) {
        Map<String, String> records = new LinkedHashMap<>();
        // If two play infos share a videoId, the later one wins the map slot.
        for (VideoPlayInfoBean playInfo : VideoDBManager.getInstance(context).queryAllVideoPlayInfo()) {
            // Properties are added in a fixed order, so unchanged data gives the same string and
            // the snapshot compare sees no change.
            JsonObject response = new JsonObject();
            response.addProperty("chapterId", playInfo.getChapterId());
            response.addProperty("videoId", playInfo.getVideoId());
            response.addProperty("title", playInfo.getTitle());
            // Divided by 1000 to give the server's seconds; for example 95000 becomes 95.
            response.addProperty("position", playInfo.getPosition() / 1000);
            response.addProperty("maxPosition", playInfo.getMaxPosition() / 1000);
            response.addProperty("lastTime", playInfo.getUpdateTime());
            response.addProperty("duration", playInfo.getDuration());
            response.addProperty("watchedTimes", playInfo.getWatchedTimes());
            records.put(playInfo.getVideoId(), response.toString());
        }
        return records;
    }

    @Override
    protected void writeLocal(String username, String productType, Map<String, String> records) {
        List<VideoPlayInfoBean> playInfos = new ArrayList<>();
        for (String record : records.values()) {
            // Each string must parse as a VideoPlayInfoResponse; a malformed one throws before
            // anything is replaced.
            playInfos.add(VideoPlayInfoBean.build(new Gson().fromJson(record, VideoPlayInfoFromServer.VideoPlayInfoResponse.class)));
        }
        VideoDBManager.getInstance(context).replaceVideoPlayInfos(playInfos);
    }
}
