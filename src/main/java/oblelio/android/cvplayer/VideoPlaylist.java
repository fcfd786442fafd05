/*
 * Holds an ordered, unmodifiable list of VideoItems built from CVPlayable models, plus a current
 * index that callers set. The index starts as C.INDEX_UNSET, a negative value meaning nothing is
 * selected. getCurrentItem and getNextReadyItem read the items relative to that index.
 */
package oblelio.android.cvplayer;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oblelio.android.cvplayer.entity.CVPlayable;

final class VideoPlaylist {

    private final List<VideoItem> items;
    /**
     * Volatile so an index set on one thread is seen by readers on another; it is not
     * range-checked, so getCurrentItem throws for an index at or past size.
     */
    private volatile int currentIndex = C.INDEX_UNSET;


    public VideoPlaylist(List<? extends CVPlayable> viewModels) {
        Assertions.checkNotNull(viewModels);
        List<VideoItem> videoItems = new ArrayList<>();
        for (int i = 0; i < viewModels.size(); i++) {
            // Each item records its position and whether it is the last one.
            videoItems.add(new VideoItem(viewModels.get(i), i, i == viewModels.size() - 1));
        }
        this.items = Collections.unmodifiableList(videoItems);
    }

    /**
     * With an empty list and no selection, both sides are -1, so this returns true.
     */
    public boolean isLastItem() {
        return currentIndex == items.size() - 1;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 下一个待播放项；如果当前正在播放最后一个视频、当前没有选中任何视频，或者下一个视频没有角色，则返回null
     */
    @Nullable
    public VideoItem getNextReadyItem() {
        // With 3 items, index 1 returns item 2 if it has a role type, while index 2 (the last) and
        // any negative index return null.
        if (currentIndex < 0 || currentIndex >= items.size() - 1) {
            return null;
        } else {
            VideoItem nextItem = getItem(currentIndex + 1);
            return nextItem.hasRoleType() ? nextItem : null;
        }
    }

    public VideoItem getItem(int index) {
        return items.get(index);
    }

    @Nullable
    public VideoItem findByVideoId(String videoId) {
        for (VideoItem item : items) {
            // Calls equals on the argument, so videoId must not be null; the first match in list
            // order wins.
            if (videoId.equals(item.getVideoId())) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public VideoItem getCurrentItem() {
        return currentIndex >= 0 ? items.get(currentIndex) : null;
    }

    public int size() {
        return items.size();
    }


    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the items, so two playlists with the same items but
        // different current indexes are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoPlaylist playlist = (VideoPlaylist) o;

        return items != null ? items.equals(playlist.items) : playlist.items == null;
    }

    @Override
    public int hashCode() {
        return items != null ? items.hashCode() : 0;
    }

}
