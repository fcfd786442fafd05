/*
 * Lists in-progress video downloads in a selectable RecyclerView adapter. Every holder it creates
 * gets the action listener, is registered as an observer with VideoDownloadManager, and is kept in
 * observers, so it receives download updates. Binding only sets the item's VideoDownloadInfo on
 * the holder. unregisterObservers detaches every holder created so far.
 */
package com.tellenix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.DownloadActionListener;
import com.tellenix.ui.viewholder.VideoDownloadingViewHolder;
import com.tellenix.ui.viewholder.base.BaseRecyclerViewHolder;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadingAdapter extends SelectableRecyclerAdapter {

    private final List<VideoDownloadObserver> observers;
    private List<VideoDownloadInfo> downloadInfos;
    private final DownloadActionListener actionListener;

    public VideoDownloadingAdapter(List<VideoDownloadInfo> downloadInfos,
                                   DownloadActionListener listener) {
        this.downloadInfos = downloadInfos;
        // Sized to the starting item count; holders are added per creation, not per item, so the
        // list can grow past that size.
        observers = new ArrayList<>(downloadInfos.size());
        actionListener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createDownloadingViewHolder(parent, viewType);
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        bindHolder((VideoDownloadingViewHolder) holder, position);
    }

    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    public VideoDownloadingViewHolder createDownloadingViewHolder(ViewGroup parent, int viewType) {
        //在这里可以通过inflate复制一个布局出来
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloading, parent, false);
        VideoDownloadingViewHolder viewHolder = new VideoDownloadingViewHolder(itemView);
        viewHolder.setClickListener(actionListener);
        observers.add(viewHolder);
        // Registered once per holder at creation; a recycled holder is rebound in bindHolder
        // without registering again.
        VideoDownloadManager.getInstance().registeDownloadObserver(viewHolder);
        return viewHolder;
    }

    public void bindHolder(VideoDownloadingViewHolder holder, final int position) {
        holder.setData(downloadInfos.get(position));
    }

    public void unregisterObservers() {
        for (VideoDownloadObserver observer :
                observers) {
            VideoDownloadManager.getInstance().unregisteDownloadObserver(observer);
        }
    }

    @Override
    public int getItemCount() {
        return downloadInfos.size();
    }

}
