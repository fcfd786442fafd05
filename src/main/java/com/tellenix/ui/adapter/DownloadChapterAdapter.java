/*
 * Feeds an ExpandableListView of downloaded video chapters. Each group is a
 * VideoDownloadedChapter, and its children are that chapter's DownloadedVideoInfo entries.
 * setChapters replaces the owned list and refreshes it. The view methods reuse row views by
 * keeping their holder in the view tag, then push the chapter or video into the holder and call
 * refreshView. Ids come from the chapter's hashCode and the download info id, and hasStableIds
 * reports them as stable.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.ui.adapter.viewholder.VideoDownloadChildViewHolder;
import com.tellenix.ui.adapter.viewholder.VideoDownloadParentViewHolder;
import com.tellenix.util.CollectionUtils;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadedChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频下载课程章节展示列表的Adapter
 */

public class DownloadChapterAdapter extends BaseExpandableListAdapter {

    /**
     * This owned list is filled only by copying in setChapters; the caller's list is never kept.
     */
    private List<VideoDownloadedChapter> chapters = new ArrayList<>();


    /**
     * A null or empty list clears the chapters shown.
     */
    public void setChapters(List<VideoDownloadedChapter> chapters) {
        this.chapters.clear();
        if (!CollectionUtils.isEmpty(chapters)) {
            this.chapters.addAll(chapters);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.size(chapters);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null chapter in the list counts as a group with no children.
        if(CollectionUtils.isEmpty(chapters)){
            return 0;
        }
        VideoDownloadedChapter chapter = chapters.get(groupPosition);
        if (chapter == null) {
            return 0;
        }
        List<DownloadedVideoInfo> videoDownloadInfoList = chapter.getVideoDownloadInfoList();
        return CollectionUtils.size(videoDownloadInfoList);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getVideoDownloadInfoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids follow the chapter (its id's hash), so expanded groups stay with their chapters.
        return chapters.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        DownloadedVideoInfo downloadedVideoInfo = (DownloadedVideoInfo)getChild(groupPosition, childPosition);
        // The child id is the numeric id of the video's download info, so it stays with that video
        // when the chapters are reloaded; a null entry gives 0.
        return downloadedVideoInfo == null ? 0 : downloadedVideoInfo.getDownloadInfo().getId();
    }

    @Override
    public boolean hasStableIds() {
        // Lets ExpandableListView match groups and children by these ids after
        // notifyDataSetChanged, so expanded chapters stay open across setChapters.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VideoDownloadParentViewHolder videoDownloadParentViewHolder;
        // With no view to recycle, a new holder builds the row and is stored in its tag; a
        // recycled view hands back its holder from the tag, so every view this adapter returns
        // carries one.
        if (convertView == null) {
            videoDownloadParentViewHolder = new VideoDownloadParentViewHolder(parent.getContext());
            convertView = videoDownloadParentViewHolder.getRootView();
            convertView.setTag(videoDownloadParentViewHolder);
        } else {
            videoDownloadParentViewHolder = (VideoDownloadParentViewHolder)convertView.getTag();
        }
        // The expanded flag goes in with the chapter, and refreshView then redraws the row from
        // both.
        videoDownloadParentViewHolder.setChapter(chapters.get(groupPosition), isExpanded);
        videoDownloadParentViewHolder.refreshView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VideoDownloadChildViewHolder videoDownloadChildViewHolder;
        if (convertView == null) {
            videoDownloadChildViewHolder = new VideoDownloadChildViewHolder(parent.getContext());
            convertView = videoDownloadChildViewHolder.getRootView();
            convertView.setTag(videoDownloadChildViewHolder);
        } else {
            videoDownloadChildViewHolder = (VideoDownloadChildViewHolder)convertView.getTag();
        }
        videoDownloadChildViewHolder.setDownloadedVideo(chapters.get(groupPosition).getVideoDownloadInfoList().get(childPosition));
        videoDownloadChildViewHolder.refreshView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
