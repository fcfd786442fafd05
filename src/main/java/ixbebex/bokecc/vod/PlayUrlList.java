/*
 * Parses the reply's video.copy array into quality and play-URL entries and sorts them from
 * highest quality to lowest. Index 0 is therefore the best entry, and getUrl treats its argument
 * as a position in that order.
 */
package ixbebex.bokecc.vod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayUrlList {

    public static class Entry implements Comparable {
        public final int quality;
        public final String playUrl;

        @Override
        public int compareTo(Object o) {
            return compareQuality((Entry) o);
        }

        public Entry(int quality, String playUrl) {
            this.quality = quality;
            this.playUrl = playUrl;
        }

        public int compareQuality(Entry o) {
            // 从大到小
            return -(quality - o.quality);
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public PlayUrlList(String json) throws JSONException {
        final JSONArray jsonArray = new JSONObject(json)
                .getJSONObject("video").getJSONArray("copy");

        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject object = jsonArray.getJSONObject(i);
            // "quality" is read as a string, so a non-numeric value throws NumberFormatException
            // rather than JSONException.
            final Entry entry = new Entry(Integer.parseInt(object.getString("quality")), object.getString("playurl"));
            entries.add(entry);
        }

        Collections.sort(entries);
    }

    public String getDefaultUrl() {
        return entries.get(0).playUrl;
    }

    public String getUrl(int quality) {
        // Example: for sorted qualities 30, 20, 10, getUrl(1) returns the 20 entry, and getUrl(5)
        // or getUrl(-1) returns the 30 entry.
        if (quality < 0 || quality >= entries.size()) {
            return entries.get(0).playUrl;
        }
        return entries.get(quality).playUrl;
    }

    @Override
    public String toString() {
        return "PlayUrlList{" +
                "playUrls=" + entries +
                '}';
    }
}
