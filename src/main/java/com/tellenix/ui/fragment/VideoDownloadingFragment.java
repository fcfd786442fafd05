/*
 * Lists the unfinished downloads and keeps the list in step with the download manager.
 * onViewCreated copies the manager's current downloading records into downloadInfos, hands that
 * same list to the adapter and registers an observer. Status changes then remove, append or
 * replace rows in place, and onDestroyView unregisters the observer. Row taps come back through
 * onclick, which turns the record's current status into a single-file command for the download
 * service.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.adapter.VideoDownloadingAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.listener.DownloadActionListener;
import com.tellenix.video.download.Action4DownloadVideo;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "下载中"页签：没有完成的下载，点一下暂停、继续或重试；下载完成或取消的行移除，新加的下载加在后面.
 */
public class VideoDownloadingFragment extends BaseFragment implements DownloadActionListener<VideoDownloadInfo> {
    /**
     * The adapter gets this list by reference, so every change here must be followed by the
     * matching notify call or the list and adapter disagree.
     */
    private final List<VideoDownloadInfo> downloadInfos = new ArrayList<>();
    private VideoDownloadingAdapter adapter;

    public static VideoDownloadingFragment newInstance() {
        return new VideoDownloadingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_downloading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first because the fragment object outlives its view; a recreated view would
        // otherwise append the manager's records a second time.
        downloadInfos.clear();
        downloadInfos.addAll(VideoDownloadManager.getInstance().getDownloadingInfos());
        adapter = new VideoDownloadingAdapter(downloadInfos, this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        VideoDownloadManager.getInstance().registeDownloadObserver(observer);
    }

    @Override
    public void onclick(VideoDownloadInfo info, int position, int action) {
        Action4DownloadVideo.SingleFile singleFile;
        // Only the record's status is used, not position or action: Waiting or Downloading pauses,
        // Paused resumes, Error retries, and any other status does nothing.
        switch (info.getDownloadStatus()) {
            case Waiting:
            case Downloading:
                singleFile = Action4DownloadVideo.SingleFile.Pause;
                break;
            case Paused:
                singleFile = Action4DownloadVideo.SingleFile.Resume;
                break;
            case Error:
                singleFile = Action4DownloadVideo.SingleFile.ErrorRetry;
                break;
            default:
                return;
        }
        VideoDownloadService.startSingleFileDownload(requireActivity(), OriginalVideoBean.create(info), singleFile);
    }

    private final VideoDownloadObserver observer = new VideoDownloadObserver() {
        @Override
        public void onStatusChange(String videoId, DownloadStatus downloadStatus, VideoDownloadInfo downloadInfo) {
            // A Finished or Canceled record drops its row if it is present. Any other status
            // appends an unknown record at the end or swaps the new record in for a known one. For
            // example, with three rows, a new video's Waiting status adds it at index 3.
            int position = indexOf(videoId);
            if (downloadStatus == DownloadStatus.Finished || downloadStatus == DownloadStatus.Canceled) {
                if (position >= 0) {
                    downloadInfos.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            } else if (position < 0) {
                downloadInfos.add(downloadInfo);
                adapter.notifyItemInserted(downloadInfos.size() - 1);
            } else {
                // 行自己观察下载变化，这里只换成新的记录
                downloadInfos.set(position, downloadInfo);
            }
        }

        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo downloadInfo) {
        }
    };

    /**
     * Linear search by video id, returning -1 when absent; TextUtils.equals treats two nulls as
     * equal.
     */
    private int indexOf(String videoId) {
        for (int i = 0; i < downloadInfos.size(); i++) {
            if (TextUtils.equals(videoId, downloadInfos.get(i).getVideoId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideoDownloadManager.getInstance().unregisteDownloadObserver(observer);
        adapter.unregisterObservers();
    }
}
