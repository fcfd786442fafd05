/*
 * Builds the download overlay from the course in the shared VideoClassViewModel. It reads each
 * video's existing download record from VideoDBManager. It hands the chapters, the records and the
 * saved definition to VideoSelectDownloadAdapter, which reports row taps back through the
 * ItemImageBinder callback. Each tap becomes a single-file action for VideoDownloadService, chosen
 * by the record's status. The adapter's observers are released in onDestroyView.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.VideoClass;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.adapter.VideoSelectDownloadAdapter;
import com.tellenix.util.SpUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.Action4DownloadVideo;
import com.tellenix.video.download.VideoDownloader;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 盖在页面上的下载选择：课程各章节的视频与各自的下载状态，当前章节展开；点一个视频按它的状态
 * 开始下载、暂停、继续或重试，没有下载权限的不能下载.
 */
public class VideoChapterDownloadFragment extends Fragment implements VideoSelectDownloadAdapter.ItemImageBinder {
    /**
     * Kept so that onDestroyView can unregister the adapter's observers.
     */
    private VideoSelectDownloadAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_download_select, container, false);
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
        VideoClass videoClass = viewModel.videoClass.getValue();
        // A missing course or chapter list gives an empty list, so the loops below and the adapter
        // see no groups.
        List<VideoClass.Chapter> chapters = videoClass == null || videoClass.classBean.chapters == null ? new ArrayList<VideoClass.Chapter>() : videoClass.classBean.chapters;
        // 已有的下载记录，之后的变化由各行自己观察
        VideoDBManager videoDBManager = VideoDBManager.getInstance(inflater.getContext());
        // Only videos that have a stored record get an entry. The map is then handed to the
        // adapter.
        ConcurrentHashMap<String, VideoDownloadInfo> downloadInfoMap = new ConcurrentHashMap<>();
        for (VideoClass.Chapter chapter : chapters) {
            for (VideoClass.Video video : chapter.getVideos()) {
                VideoDownloadInfo downloadInfo = videoDBManager.queryDownloadInfo(video.getVideoId());
                if (downloadInfo != null) {
                    downloadInfoMap.put(video.getVideoId(), downloadInfo);
                }
            }
        }
        // Download definition saved in SpUtils, falling back to the first entry of
        // DEFINITIONS_PAIRS.
        int definition = SpUtils.getInt(VideoDownloader.DEFINITION_CODE, VideoDownloader.DEFINITIONS_PAIRS[0].first);
        adapter = new VideoSelectDownloadAdapter(definition, chapters, downloadInfoMap).setListener(this);
        ExpandableListView listView = view.findViewById(R.id.elv_download);
        listView.setAdapter(adapter);
        // indexOf uses equals, so a null or unknown current chapter gives -1 and no group is
        // expanded.
        int current = chapters.indexOf(viewModel.currentChapter.getValue());
        if (current >= 0) {
            listView.expandGroup(current);
        }
        return view;
    }

    @Override
    public void onItemClick(ImageView ivImg, OriginalVideoBean bean, VideoDownloadInfo downloadInfo) {
        // Without a download role the user sees a toast and no action is sent to the service.
        if (!bean.haveDownloadRole()) {
            ToastUtil2.show(getString(R.string.video_no_download_role), true);
            return;
        }
        Action4DownloadVideo.SingleFile action = Action4DownloadVideo.SingleFile.Download;
        // No record starts a download. Waiting or Downloading pauses, Paused resumes and Error
        // retries. Finished returns without sending anything, and any other status falls back to
        // Download. For example, tapping a Paused video sends Resume.
        if (downloadInfo != null) {
            switch (downloadInfo.getDownloadStatus()) {
                case Waiting:
                case Downloading:
                    action = Action4DownloadVideo.SingleFile.Pause;
                    break;
                case Paused:
                    action = Action4DownloadVideo.SingleFile.Resume;
                    break;
                case Error:
                    action = Action4DownloadVideo.SingleFile.ErrorRetry;
                    break;
                case Finished:
                    return;
                default:
                    break;
            }
        }
        VideoDownloadService.startSingleFileDownload(requireActivity(), bean, action);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the adapter built in onCreateView; each new view builds a new adapter with
        // its own observers.
        adapter.unregisterObservers();
    }
}
