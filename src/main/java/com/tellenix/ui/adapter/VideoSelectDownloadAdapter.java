/*
 * Feeds an expandable list with chapters as groups and their videos as children, for choosing
 * videos to download. Each child row shows a video, in the current display mode, together with its
 * VideoDownloadInfo looked up by polyv id in the shared map. A child holder is created only when
 * no view is recycled; it then gets the image binder, is registered with VideoDownloadManager and
 * is kept in observers. The adapter also registers itself in its constructor. unregisterObservers
 * detaches the adapter and every holder created so far.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellenix.bean.VideoClass;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.adapter.base.ExpandableBaseAdapter;
import com.tellenix.ui.viewholder.VideoListFgtParentViewHolder;
import com.tellenix.ui.viewholder.VideoSelectDownloadChildrenViewHolder;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VideoSelectDownloadAdapter extends ExpandableBaseAdapter implements VideoDownloadObserver {

    private List<VideoDownloadObserver> observers = new ArrayList<>();
    private List<VideoClass.Chapter> chapters;
    /**
     * Keyed by polyv id; a video with no entry is bound with a null download info.
     */
    private ConcurrentHashMap<String, VideoDownloadInfo> downloadInfoMap;
    /**
     * Handed to each child holder only when that holder is first created, so a later setListener
     * call does not reach holders that already exist.
     */
    private ItemImageBinder listener;
    private int displayMode;

    public VideoSelectDownloadAdapter(int displayMode, List<VideoClass.Chapter> chapters,
                                      ConcurrentHashMap<String, VideoDownloadInfo> downloadInfoMap) {
        this.displayMode = displayMode;
        this.chapters = chapters;
        this.downloadInfoMap = downloadInfoMap;
        // Registers in the constructor, so the adapter stays registered until unregisterObservers
        // is called.
        VideoDownloadManager.getInstance().registeDownloadObserver(this);
    }

    public VideoSelectDownloadAdapter setListener(ItemImageBinder listener) {
        this.listener = listener;
        return this;
    }

    public VideoSelectDownloadAdapter setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // Refreshes the list so child holders are rebound with the new mode.
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((VideoClass.Chapter) getGroup(groupPosition)).getVideos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((VideoClass.Chapter) getGroup(groupPosition)).getVideos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return chapters.get(groupPosition).getCharpterId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the position as the id, so ids repeat across groups and change when a chapter's
        // video list is reordered.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VideoListFgtParentViewHolder holder;
        if (convertView == null) {
            holder = new VideoListFgtParentViewHolder(parent.getContext());
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            holder = (VideoListFgtParentViewHolder) convertView.getTag();
        }
        //设置item数据
        holder.bindData(((VideoClass.Chapter) getGroup(groupPosition)).getCharpterName(), isExpanded, false);
        holder.bind();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VideoSelectDownloadChildrenViewHolder holder;
        if (convertView == null) {
            holder = new VideoSelectDownloadChildrenViewHolder(parent.getContext());
            holder.setItemClickListener(listener);
            convertView = holder.getRootView();
            convertView.setTag(holder);
            // Only new holders are registered; a recycled view keeps its holder and that holder's
            // registration, so each holder is registered once.
            VideoDownloadManager.getInstance().registeDownloadObserver(holder);
            observers.add(holder);
        } else {
            holder = (VideoSelectDownloadChildrenViewHolder) convertView.getTag();
        }
        //设置item数据
        VideoClass.Video videoBean = (VideoClass.Video) getChild(groupPosition, childPosition);
        // Rebinding on every call lets a recycled holder switch to the video at the new position.
        holder.bindData(isLastChild, displayMode, videoBean, downloadInfoMap.get(videoBean.getPolyvId()));
        holder.bind();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onProgressChange(String polyvID, VideoDownloadInfo downloadInfo) {
    }

    @Override
    public void onStatusChange(String polyvID, DownloadStatus downloadStatus, VideoDownloadInfo downloadInfo) {
        //界面由各子项的观察者更新，此处不处理
    }

    /**
     * Handed to every new child holder through setItemClickListener; it receives an image view, a
     * video bean and a download info.
     */
    public interface ItemImageBinder {
        void onItemClick(ImageView ivImg, OriginalVideoBean bean, VideoDownloadInfo downloadInfo);
    }

    /**
     * Unregisters the adapter and the child holders created so far; the list is not cleared.
     */
    public void unregisterObservers() {
        VideoDownloadManager.getInstance().unregisteDownloadObserver(this);
        for (VideoDownloadObserver observer : observers) {
            VideoDownloadManager.getInstance().unregisteDownloadObserver(observer);
        }
    }
}
