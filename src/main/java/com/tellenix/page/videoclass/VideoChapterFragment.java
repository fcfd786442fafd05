/*
 * Shows the current chapter's videos and drives the shared player of VideoClassViewModel. Each
 * chapter from the currentChapter LiveData refills the list, loads saved progress and download
 * records from VideoDBManager, and starts from the first video. Tapping a row plays that video.
 * Player progress and position callbacks are posted to the main thread, where they update one
 * row's progress or move the highlight. The listeners and any queued posts are removed in
 * onDestroyView.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytatia.escode.R;
import com.tellenix.bean.VideoClass;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.List;

import oblelio.android.cvplayer.PlayerEventDispatcher;

/**
 * "课程"页：当前章节的视频列表，选中章节后从第一个视频起播，点一行播放那一个；
 * 播放中的一行高亮，进度随播放更新.
 */
public class VideoChapterFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Working copy of the chapter's videos that rows and callbacks index into; the player gets its
     * own copy.
     */
    private final List<VideoClass.Video> videos = new ArrayList<>();
    private VideoClassViewModel viewModel;
    private VideoListAdapter adapter;
    /**
     * Index of the highlighted row; -1 until something plays.
     */
    private int playingPosition = -1;

    private final PlayerEventDispatcher.ProgressListener progressListener = new PlayerEventDispatcher.ProgressListener() {
        @Override
        public void onProgress(final String videoId, final long currentPosition, final long duration) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int index = indexOf(videoId);
                    if (index >= 0 && duration > 0 && adapter != null) {
                        // Live progress caps at 99, so only a completed record read in showChapter
                        // shows 100. 45000 of 60000 ms gives 75, and 59900 of 60000 gives 99. The
                        // multiply is done in long, so it cannot overflow an int first.
                        videos.get(index).progress = (int) Math.min(99, currentPosition * 100 / duration);
                        adapter.notifyItemChanged(index);
                    }
                }
            });
        }
    };

    private final PlayerEventDispatcher.StateListener stateListener = new PlayerEventDispatcher.StateListener() {
        @Override
        public void onStart(String videoId) {
        }

        @Override
        public void onPosition(final String videoId, long playPositionMs) {
            // 换到新视频时（含自动播放下一个）更新高亮行
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // IDs not in the current list, such as those from a chapter already left, are
                    // ignored.
                    int index = indexOf(videoId);
                    if (index >= 0 && adapter != null) {
                        playingPosition = index;
                        // Refreshes the whole list because both the old and the new highlighted
                        // rows change.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onStateChanged(String videoId, @Nullable String toastMessage) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.video_chapter_fragment, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new VideoListAdapter();
        recyclerView.setAdapter(adapter);
        viewModel = ViewModelProviders.of(requireActivity()).get(VideoClassViewModel.class);
        viewModel.player.getEventDispatcher().addProgressListener(progressListener);
        viewModel.player.getEventDispatcher().addStateListener(stateListener);
        // With the view's lifecycle, a recreated view receives the current chapter again, which
        // reloads the list and restarts from the first video.
        viewModel.currentChapter.observe(getViewLifecycleOwner(), new Observer<VideoClass.Chapter>() {
            @Override
            public void onChanged(@Nullable VideoClass.Chapter chapter) {
                if (chapter != null) {
                    showChapter(chapter);
                }
            }
        });
        return recyclerView;
    }

    private void showChapter(VideoClass.Chapter chapter) {
        videos.clear();
        if (chapter.videos != null) {
            videos.addAll(chapter.videos);
        }
        VideoDBManager videoDBManager = VideoDBManager.getInstance(requireContext());
        for (VideoClass.Video video : videos) {
            VideoPlayInfoBean playInfo = videoDBManager.queryVideoPlayInfo(video.getVideoId());
            if (playInfo == null) {
                video.progress = 0;
            } else if (playInfo.isCompleted()) {
                video.progress = 100;
            } else {
                // Whole percent of the saved position: 30000 of 120000 gives 25. A zero duration
                // gives 0 instead of dividing by zero.
                video.progress = playInfo.getDuration() > 0 ? (int) (playInfo.getPosition() * 100 / playInfo.getDuration()) : 0;
            }
            video.videoDownloadInfo = videoDBManager.queryDownloadInfo(video.getVideoId());
        }
        play(0);
    }

    private void play(int position) {
        // Also covers an empty chapter: the list is redrawn and the player is left alone.
        if (position < 0 || position >= videos.size()) {
            adapter.notifyDataSetChanged();
            return;
        }
        playingPosition = position;
        adapter.notifyDataSetChanged();
        // Passes a copy, so clearing videos for the next chapter leaves the player's list intact.
        viewModel.player.play(new ArrayList<>(videos), position);
    }

    private int indexOf(String videoId) {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getVideoId().equals(videoId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.player.getEventDispatcher().removeProgressListener(progressListener);
        viewModel.player.getEventDispatcher().removeStateListener(stateListener);
        // Listeners are removed first so no new posts arrive, then queued posts are dropped.
        // adapter is nulled last, and the posted runnables check it.
        mainHandler.removeCallbacksAndMessages(null);
        adapter = null;
    }

    private class VideoListAdapter extends RecyclerView.Adapter<VideoItemListViewHolder> {

        @NonNull
        @Override
        public VideoItemListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VideoItemListViewHolder holder = new VideoItemListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_chapter_item, parent, false));
            holder.setClickListener(new VideoItemListViewHolder.OnVideoClickListener() {
                @Override
                public void onVideoClick(int adapterPosition, String videoId) {
                    // The holder passes its current adapter position, so the click plays whatever
                    // video that row shows now.
                    play(adapterPosition);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoItemListViewHolder holder, int position) {
            // The holder receives the playing index along with its video on every bind.
            holder.setData(videos.get(position), playingPosition);
            holder.bindData();
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
