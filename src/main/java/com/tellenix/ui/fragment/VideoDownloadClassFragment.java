/*
 * Lists the classes that downloaded videos belong to, one row per class, and opens that class's
 * downloaded videos on tap. loadDataAndRefreshView reads all downloaded entries from
 * VideoDBManager on an io thread and sorts them. It then turns each entry into a class row on the
 * main thread, removes repeats, and shows either the rows or the StateFrameLayout's empty or error
 * view. It runs on view creation, on reload and on each VideoDeleteMessage from EventBus. A
 * download observer adds the class of a newly finished video to the top. The bindings, EventBus
 * and the observer are registered during view creation and released in onDestroyView.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.eventbusmsg.VideoDeleteMessage;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.activity.VideoDownloadedActivity;
import com.tellenix.ui.adapter.ClassListAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.SimpleRxSubscriber;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoDownloadedClass;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 缓存的视频分类
 */
public class VideoDownloadClassFragment extends BaseFragment {

    private Unbinder unBinder;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.stateLayout)
    StateFrameLayout stateLayout;

    /**
     * Filled by both the full load and the download observer; after deduplication, the full load
     * passes it to the adapter through setNewData.
     */
    private List<VideoDownloadedClass> downloadClassesList = new ArrayList<>();
    /**
     * Created with the fragment, so the same adapter is bound to each new RecyclerView.
     */
    private ClassListAdapter classAdapter = new ClassListAdapter();

    public static VideoDownloadClassFragment newInstance() {
        Bundle bundle = new Bundle();
        VideoDownloadClassFragment fragment = new VideoDownloadClassFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_download_class, container, false);
        unBinder = ButterKnife.bind(this, view);
        // Registered per view, matching the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        classAdapter.bindToRecyclerView(recyclerView);
        // Registered here and removed in onDestroyView, so finished downloads only touch a live
        // list.
        VideoDownloadManager.getInstance().registeDownloadObserver(videoDownloadObserver);
        classAdapter.setOnClassClickListener(new ClassListAdapter.OnClassClickListener() {
            @Override
            public void onClassClick(VideoDownloadedClass clazz) {
                VideoDownloadedActivity.start(requireActivity(), clazz.classId);
            }
        });
        stateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadDataAndRefreshView();
            }
        });
        loadDataAndRefreshView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDelete(VideoDeleteMessage videoDeleteMessage) {
        // Delivered on the main thread, so the reload can touch the list and adapter directly. Any
        // non-null message triggers a full reload.
        if (videoDeleteMessage == null) return;
        loadDataAndRefreshView();
    }

    private void loadDataAndRefreshView() {
        // Clearing and notifying first removes stale rows at once. The list then stays empty on
        // screen until onCompleted hands the rebuilt list to the adapter.
        downloadClassesList.clear();
        classAdapter.notifyDataSetChanged();

        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<VideoDownloadInfo>>() {
            @Override
            public void call(Subscriber<? super List<VideoDownloadInfo>> subscriber) {
                // Waits 300 ms on the io thread before querying. The sort uses VideoDownloadInfo's
                // natural ordering, and rows arrive in that order.
                SystemClock.sleep(300);
                List<VideoDownloadInfo> downloadedInfos = VideoDBManager.getInstance().getDownloadedInfos();
                Collections.sort(downloadedInfos);
                subscriber.onNext(downloadedInfos);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<List<VideoDownloadInfo>, Observable<VideoDownloadInfo>>() {
            @Override
            public Observable<VideoDownloadInfo> call(List<VideoDownloadInfo> videoDownloadInfos) {
                return Observable.from(videoDownloadInfos);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber<VideoDownloadInfo>() {

                    private void addDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
                        if (videoDownloadInfo == null) return;
                        VideoDownloadedClass classInfoNew;
                        // classId "-1" marks an entry with no class and gets the label 未分类,
                        // meaning uncategorized. One row is added per video, so three videos of
                        // one class give three rows until removeDuplicate runs.
                        if (videoDownloadInfo.getClassId().equals("-1")) {
                            classInfoNew = new VideoDownloadedClass("-1", "未分类");
                        } else {
                            classInfoNew = new VideoDownloadedClass(videoDownloadInfo.getClassId(), videoDownloadInfo.getClassName());
                        }
                        downloadClassesList.add(classInfoNew);
                    }

                    @Override
                    public void onNext(VideoDownloadInfo videoDownloadInfo) {
                        addDownloadInfo(videoDownloadInfo);
                    }

                    @Override
                    public void onCompleted() {
                        // An empty result shows the empty view and skips deduplication. Otherwise
                        // the content view is shown, and removeDuplicate passes the list to the
                        // adapter.
                        if (CollectionUtils.isEmpty(downloadClassesList)) {
                            stateLayout.showEmptyView();
                        } else {
                            stateLayout.showContentView();
                            removeDuplicate(downloadClassesList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error view; a reload then reruns this load through the
                        // listener set in onViewCreated.
                        super.onError(e);
                        stateLayout.showErrorView();
                        if(null!=e){
                            ToastUtil2.showToast(e.getMessage(),false);
                        }
                    }
                });

        getCancelHelper().add(subscription);
    }

    /**
     * 去重
     */
    private void removeDuplicate(List<VideoDownloadedClass> list) {
        // LinkedHashSet keeps the first of each equal entry and the original order; for example,
        // A, B, A becomes A, B. VideoDownloadedClass's equals and hashCode decide which entries
        // count as equal. The list is rewritten in place and then given to the adapter.
        Set<VideoDownloadedClass> set = new LinkedHashSet<VideoDownloadedClass>(list.size());
        set.addAll(list);
        list.clear();
        list.addAll(set);
        classAdapter.setNewData(list);
    }


    /**
     * 监听下载状态
     */
    VideoDownloadObserver videoDownloadObserver = new VideoDownloadObserver() {
        @Override
        public void onStatusChange(final String downloadId, final DownloadStatus downloadStatus, final VideoDownloadInfo downloadInfo) {
            // Only Finished acts; other statuses and progress updates leave the list unchanged.
            if (downloadStatus == DownloadStatus.Finished) {
                    // With no rows shown yet, a full reload runs, which also moves the state
                    // layout off its empty view. Otherwise only the new class is added.
                    if (CollectionUtils.isEmpty(classAdapter.getData())) {
                        loadDataAndRefreshView();
                    } else {
                        // 下载完成，放到缓存中
                        getCancelHelper().add(Observable.create(new Observable.OnSubscribe<VideoDownloadInfo>() {
                            @Override
                            public void call(Subscriber<? super VideoDownloadInfo> subscriber) {
                                // Emits exactly one item and completes; the play-info query in the
                                // next step runs on the io thread.
                                subscriber.onNext(downloadInfo);
                                subscriber.onCompleted();
                            }
                        }).map(new Func1<VideoDownloadInfo, DownloadedVideoInfo>() {
                            @Override
                            public DownloadedVideoInfo call(final VideoDownloadInfo downloadInfo) {
                                DownloadedVideoInfo downloadedVideoInfo = new DownloadedVideoInfo(downloadInfo);
                                downloadedVideoInfo.setVideoPlayInfoBean(VideoDBManager.getInstance().queryVideoPlayInfo(downloadInfo.getVideoId()));
                                return downloadedVideoInfo;
                            }
                        }).map(new Func1<DownloadedVideoInfo, VideoDownloadedClass>() {
                            @Override
                            public VideoDownloadedClass call(DownloadedVideoInfo downloadedVideoInfo) {
                                // Builds the row the same way the full load does, with "-1" mapped
                                // to 未分类, so it matches what a full load would produce.
                                String classId = downloadedVideoInfo.getDownloadInfo().getClassId();
                                return new VideoDownloadedClass(classId, classId.equals("-1") ? "未分类" : downloadedVideoInfo.getDownloadInfo().getClassName());
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<VideoDownloadedClass>() {
                                    @Override
                                    public void call(VideoDownloadedClass videoDownloadedClass) {
                                        addDownloadedClass(videoDownloadedClass);
                                    }
                                }));

                    }
            }

        }

        private void addDownloadedClass(VideoDownloadedClass videoClass) {
            // A class the list already contains is skipped. A new class goes to index 0, and
            // notifyItemInserted(0) shows it at the top without rebinding the other rows.
            if (!downloadClassesList.contains(videoClass)) {
                downloadClassesList.add(0, videoClass);
                classAdapter.notifyItemInserted(0);
            }
        }

        @Override
        public void onProgressChange(String downloadId, VideoDownloadInfo downloadInfo) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the view bindings and the EventBus and download-observer registrations made during
        // view creation.
        unBinder.unbind();
        EventBus.getDefault().unregister(this);
        VideoDownloadManager.getInstance().unregisteDownloadObserver(videoDownloadObserver);
    }
}
