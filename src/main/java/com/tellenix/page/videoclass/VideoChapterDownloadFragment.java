package com.tellenix.page.videoclass;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.VideoClass;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在页面上的下载选择：当前章节的视频与各自的下载状态，没有下载权限的标出.
 */
public class VideoChapterDownloadFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_overlay_list, container, false);
        ((TextView) view.findViewById(R.id.tv_overlay_title)).setText(R.string.video_download_title);
        view.findViewById(R.id.tv_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        VideoClassViewModel viewModel = ViewModelProviders.of(requireActivity()).get(VideoClassViewModel.class);
        VideoClass.Chapter chapter = viewModel.currentChapter.getValue();
        final List<VideoClass.Video> videos = chapter == null || chapter.videos == null ? new ArrayList<VideoClass.Video>() : chapter.videos;
        final VideoDBManager videoDBManager = VideoDBManager.getInstance(inflater.getContext());
        RecyclerView recyclerView = view.findViewById(R.id.rv_overlay_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_overlay_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                VideoClass.Video video = videos.get(position);
                String state;
                if (!video.haveDownloadRole()) {
                    state = getString(R.string.video_no_download_role);
                } else {
                    VideoDownloadInfo downloadInfo = videoDBManager.queryDownloadInfo(video.getVideoId());
                    state = downloadInfo == null ? "" : getString(downloadInfo.getDownloadStatus().getStrRes());
                }
                ((TextView) holder.itemView).setText(video.getTitle() + "  " + state);
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
        return view;
    }
}
