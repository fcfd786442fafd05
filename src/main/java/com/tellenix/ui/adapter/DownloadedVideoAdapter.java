/*
 * Lists downloaded videos in a selectable RecyclerView. The SelectableRecyclerAdapter hooks
 * onCreateItem and onBindItem delegate to methods that inflate item_video_downloaded and bind one
 * DownloadedVideoInfo per row.
 */
package com.tellenix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.VideoDownloadedViewHolder;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.sytatia.escode.R;

import java.util.List;

public class DownloadedVideoAdapter extends SelectableRecyclerAdapter<VideoDownloadedViewHolder> {

    private final ItemLongClickListener longClickListener;
    /**
     * The caller's list itself is kept, not a copy, so its size is the item count and its changes
     * show once the adapter is notified.
     */
    private List<DownloadedVideoInfo> videos;

    public DownloadedVideoAdapter(List<DownloadedVideoInfo> videos, ItemLongClickListener listener) {
        this.videos = videos;
        this.longClickListener = listener;
    }

    @Override
    public boolean isSelectable(int position) {
        // Every row can be selected, whatever its position.
        return true;
    }

    public VideoDownloadedViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloaded, parent, false);
        VideoDownloadedViewHolder viewHolder = new VideoDownloadedViewHolder(view);
        // Each new holder gets the long-click listener that was fixed at construction.
        viewHolder.setLongClickListener(longClickListener);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void bindVideoViewHolder(VideoDownloadedViewHolder holder, int position) {
        // Binds by position straight from the shared list, so positions must match that list's
        // current order.
        holder.setVideoInfo(videos.get(position));
    }

    @Override
    public VideoDownloadedViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    @Override
    public void onBindItem(VideoDownloadedViewHolder viewHolder, int position) {
        bindVideoViewHolder(viewHolder, position);
    }
}
