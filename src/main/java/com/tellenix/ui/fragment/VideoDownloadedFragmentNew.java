/*
 * Shows the downloaded videos of one class, grouped by chapter in an expandable list, and lets the
 * user play them or delete them one at a time or in bulk. loadDataAndRefreshView runs the loading.
 * It queries the download records for classId in the background, pairs each with its stored play
 * info, then groups them into chapters on the main thread and hands them to the adapter. A reload
 * happens when the view is created, on the state layout's reload action, on any download status
 * change and on each VideoPlayInfoMessage. An edit mode, toggled by onToolBarDelClick, shows check
 * marks. downloadedChapterList, selectedList and isEditorMode are the shared state that the check
 * helpers, the bottom-bar labels and reloads keep in step.
 */
package com.tellenix.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.eventbusmsg.VideoDeleteMessage;
import com.tellenix.bean.eventbusmsg.VideoPlayInfoMessage;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.adapter.DownloadChapterAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.SimpleRxSubscriber;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.DeleteDownloadInfoTask;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoDownloadedChapter;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.VideoUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoDownloadedFragmentNew extends BaseFragment {
    /**
     * Argument key under which newInstance stores the class id and onAttach reads it back.
     */
    private static final String CLASS_ID = "class_id";
    private Unbinder unbinder;
    @BindView(R.id.state_layout)
    StateFrameLayout stateFrameLayout;
    @BindView(R.id.expandablelistview)
    ExpandableListView expandableListView;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_del)
    TextView tvDelete;

    /**
     * Chapter groups shown by the list. This list is passed to adapter.setChapters after each
     * rebuild, and the group positions from the list callbacks index into it.
     */
    List<VideoDownloadedChapter> downloadedChapterList = new ArrayList<>();
    /**
     * Videos checked in edit mode, in the order they were checked. Each entry also has isCheck
     * set, and the bulk delete takes its download records from here.
     */
    List<DownloadedVideoInfo> selectedList = new ArrayList<>();
    /**
     * Lets only the first non-empty load attach the adapter and expand the first group; later
     * loads just replace the adapter's chapters.
     */
    private volatile boolean isFirstLoad = true;
    /**
     * True while check marks are shown. It changes what group and child taps do, and whether a
     * reload keeps the marks visible.
     */
    private boolean isEditorMode;

    DownloadChapterAdapter adapter = new DownloadChapterAdapter();

    /**
     * Puts classId in the arguments bundle, which the system keeps when it re-creates the
     * fragment, so onAttach can always read it back.
     */
    public static VideoDownloadedFragmentNew newInstance(String classId) {

        Bundle args = new Bundle();
        args.putString(CLASS_ID, classId);
        VideoDownloadedFragmentNew fragment = new VideoDownloadedFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    private String classId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments classId stays null, and that null is what the database query receives.
        if (getArguments() != null) {
            classId = getArguments().getString(CLASS_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded_new, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views; the EventBus
        // registration here is paired with the unregister there.
        unbinder=ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initExpandableListView();
        return view;
    }

    private void initExpandableListView() {
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // In edit mode a group tap toggles the check of the whole chapter and returns
                // true, so the list does not expand or collapse it. Otherwise, returning false
                // lets the default expand or collapse happen.
                if (isEditorMode) {
                    setSingleGroupCheck(groupPosition, !downloadedChapterList.get(groupPosition).isCheck());
                    return true;
                }else{
                    return false;
                }

            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                DownloadedVideoInfo childInfo = downloadedChapterList.get(groupPosition).getVideoDownloadInfoList().get(childPosition);
                // In edit mode the tap flips this video's check. Otherwise the video plays, or, if
                // it fails a check, a dialog offers to delete its record.
                if (isEditorMode) {
                    setSingeleChildCheck(groupPosition, childInfo);
                    return false;
                }else{
                    // The builder's message is replaced below by one message per failing check;
                    // its delete button opens askIfDelete for this video's record.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setMessage("视频文件不存在，请删除下载记录后重新下载")
                            .setPositiveButton(android.R.string.cancel,null)
                            .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    askIfDelete(childInfo.getDownloadInfo(),childPosition);
                                }
                            });
                    // The checks run in order: download expired, downloading user differs from the
                    // logged-in one, file missing. The first check that fails picks the message.
                    if (childInfo.getDownloadInfo().isDownloadFileTimeout()) {
                        builder.setMessage("此视频文件下载超过180天，已失效，请删除重新下载。").show();
                    } else if (!childInfo.getDownloadInfo().isUsernameMatch(UserInfoManager.getInstance().getUsername())) {
                        builder.setMessage("和下载的用户不匹配，无法继续操作,请登录原账户后重试").show();
                    } else if (!VideoUtil.videoFileExists(VideoUtil.getVideoFileById(childInfo.getVideoId()))) {
                        builder.setMessage("视频文件不存在，请删除下载记录后重新下载").show();
                    } else {

                        //进行该章节可播放视频过滤
                        ArrayList<IPageNavigator.PlayerInfo> playerInfos = new ArrayList<>();
                        // Only videos that pass all three checks go into the playlist. For
                        // example, a chapter of 5 videos with 1 expired and 1 missing file plays
                        // 3, starting at the tapped one's place among them.
                        int startIndex = 0;
                        for (DownloadedVideoInfo info : downloadedChapterList.get(groupPosition).getVideoDownloadInfoList()) {
                            if (info.getDownloadInfo().isDownloadFileTimeout()) {
                                continue;
                            } else if (!info.getDownloadInfo().isUsernameMatch(UserInfoManager.getInstance().getUsername())) {
                                continue;
                            } else if (!VideoUtil.videoFileExists(VideoUtil.getVideoFileById(info.getVideoId()))) {
                                continue;
                            }
                            if (info == childInfo) {
                                startIndex = playerInfos.size();
                            }
                            playerInfos.add(new IPageNavigator.PlayerInfo(
                                    info.getTitle(),
                                    info.getVideoId(),
                                    info.getDownloadInfo().getChapterId()
                            ));
                        }
                        // Guards the player against an empty list by showing a toast instead.
                        if(playerInfos.size()==0){
                            ToastUtil2.showShort("没有可播放的视频", true);
                            return false;
                        }
                        // Starts the full-screen player with the filtered list and the tapped
                        // video's index within it.
                        AppComponent.obtain(VideoDownloadedFragmentNew.this.getContext()).getPageNavigator().startFullScreenVideo(VideoDownloadedFragmentNew.this.getContext(), startIndex, playerInfos);

                    }
                    return true;
                }
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (adapter == null) {
                    return;
                }
                int count = adapter.getGroupCount();
                // In edit mode the loop returns at once, so all groups stay expanded as
                // onToolBarDelClick left them. Outside edit mode, expanding one group collapses
                // every other, keeping at most one open.
                for (int i = 0; i < count; i++) {
                    //当前打开项之外的所有项都收起
                    if(isEditorMode){
                        return;
                    }
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting one video's record and file. The buttons are coloured
     * after show(), because the dialog's buttons exist only once it is shown.
     */
    private void askIfDelete(VideoDownloadInfo downloadInfo, int clickedChildPosition) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("是否删除")
                .setMessage("将会删除下载记录和文件")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(clickedChildPosition, downloadInfo);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.textColorBlue));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.TextColorLightGray));
    }

    private void delete(int clickedChildPosition, VideoDownloadInfo... downloadInfos) {
        // onFinish only reports the number of successes, while the view still exists. The list
        // refresh comes from the download observer or event reload, not from here.
        new DeleteDownloadInfoTask(getContext()) {
            @Override
            public void onFinish(int success, int failed) {
                if (getView() != null) {
                    Snackbar.make(getView(), "已经删除" + success + "个文件", Snackbar.LENGTH_SHORT).show();
                }
            }
        }.startWork(downloadInfos);
    }

    /**
     * Toggles edit mode from outside the fragment and does nothing while there are no chapters.
     * Entering expands every group and shows the check marks and the bottom bar; leaving goes
     * through closeEditorMode.
     */
    public void onToolBarDelClick() {
        if (CollectionUtils.isEmpty(downloadedChapterList)) {
            return;
        }
        if (isEditorMode) {
            closeEditorMode();
        } else {
            isEditorMode = true;
            rlBottom.setVisibility(View.VISIBLE);
            //展开所有Group
            int countGroup = adapter.getGroupCount();
            for (int i = 0; i < countGroup; i++) {
                expandableListView.expandGroup(i);
            }
            setAllItemEdit(true);
        }
    }

    /**
     * Leaves edit mode: it clears the marks and checks, collapses every group, empties the
     * selection and hides the bottom bar. The labels are reset last because they are computed from
     * the selection.
     */
    private void closeEditorMode() {
        isEditorMode = false;
        setAllItemEdit(false);
        setAllCheck(false);
        //折叠所有Group
        int countGroup = adapter.getGroupCount();
        for (int i = 0; i < countGroup; i++) {
            expandableListView.collapseGroup(i);
        }
        selectedList.clear();
        rlBottom.setVisibility(View.GONE);
        setTvAllTextChange();
    }

    /**
     * Any status change of any download triggers a full reload. Progress updates are ignored, so
     * the list changes only when a status does.
     */
    VideoDownloadObserver videoDownloadObserver = new VideoDownloadObserver() {
        @Override
        public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo item) {
            loadDataAndRefreshView();

        }

        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo videoDownloadInfo) {

        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so status changes reach the fragment
        // only while its view exists.
        VideoDownloadManager.getInstance().registeDownloadObserver(this.videoDownloadObserver);
        stateFrameLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadDataAndRefreshView();
            }
        });
        loadDataAndRefreshView();
    }

    /**
     * Runs on the main thread for each non-null VideoPlayInfoMessage posted on the default bus,
     * and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void holdOrderMessage(VideoPlayInfoMessage msg) {
        if (msg == null) {
            return;
        }
        loadDataAndRefreshView();
    }

    /**
     * Runs on an io thread: waits 300 ms, reads the records for classId, sorts them by their
     * natural order and emits them one by one. Each record is paired with the play info stored
     * under its chapter and video ids. The subscriber gathers the results on the main thread and
     * builds the chapter groups only on completion, so each reload replaces the whole list at
     * once.
     */
    private void loadDataAndRefreshView() {
        final Observable<VideoDownloadInfo> downloadInfoObservable = Observable.create(
                new Observable.OnSubscribe<List<VideoDownloadInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<VideoDownloadInfo>> subscriber) {
                        SystemClock.sleep(300);
                        final List<VideoDownloadInfo> downloadInfos = VideoDBManager.getInstance().getDownloadInfos(classId);
                        Collections.sort(downloadInfos);
                        subscriber.onNext(downloadInfos);
                        subscriber.onCompleted();
                    }
                }).concatMap(new Func1<List<VideoDownloadInfo>, Observable<VideoDownloadInfo>>() {
            @Override
            public Observable<VideoDownloadInfo> call(List<VideoDownloadInfo> videoDownloadInfos) {
                return Observable.from(videoDownloadInfos);
            }
        });

        Subscription subscription = downloadInfoObservable.map(new Func1<VideoDownloadInfo, DownloadedVideoInfo>() {
            @Override
            public DownloadedVideoInfo call(VideoDownloadInfo videoDownloadInfo) {
                final VideoPlayInfoBean videoInfo = VideoDBManager.getInstance().queryVideoPlayInfo(videoDownloadInfo.getChapterId(), videoDownloadInfo.getVideoId());
                DownloadedVideoInfo downloadedVideoInfo = new DownloadedVideoInfo(videoDownloadInfo);
                downloadedVideoInfo.setVideoPlayInfoBean(videoInfo);
                return downloadedVideoInfo;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber() {
                    // Each reload subscribes a fresh subscriber with its own list, so results from
                    // one reload never mix with another's.
                    private List<DownloadedVideoInfo> infos = new ArrayList<>();

                    public void addInfo(DownloadedVideoInfo downloadedVideoInfo) {
                        infos.add(downloadedVideoInfo);
                    }

                    @Override
                    public void onNext(Object o) {
                        addInfo((DownloadedVideoInfo) o);
                    }

                    @Override
                    public void onCompleted() {
                        // An empty query leaves edit mode, empties the chapter list and the
                        // adapter, and shows the empty view.
                        if (CollectionUtils.isEmpty(infos)) {
                            closeEditorMode();
                            downloadedChapterList.clear();
                            adapter.setChapters(downloadedChapterList);
                            stateFrameLayout.showEmptyView();
                        } else {
                            ListDownloadedVideoInfo2ListVideoDownChapter(infos);
                        }
                    }

                    // On failure the error view is shown and the exception message is toasted; the
                    // chapter list and the selection are left as they were.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        stateFrameLayout.showErrorView();
                        if (e != null) {
                            ToastUtil2.showShort(e.getMessage(), false);
                        }
                    }
                });

        // The subscription is handed to the base fragment's cancel helper.
        getCancelHelper().add(subscription);
    }

    /**
     * 把兄弟类型的bean转换为ExpandableListView需要的类型
     */
    private void ListDownloadedVideoInfo2ListVideoDownChapter(List<DownloadedVideoInfo> list) {

        // A chapter is built from each video's record here. The second loop then fills each
        // chapter with the videos whose chapter id matches its own.
        Set<VideoDownloadedChapter> chapterSet = new HashSet<>();
        //找到视频归属的分类
        for (DownloadedVideoInfo downloadedVideo : list) {
            VideoDownloadedChapter chapter = new VideoDownloadedChapter();
            // Records whose class id is "-1" have their chapter id rewritten to "-1" before
            // grouping. The second loop therefore puts every such video under the uncategorized
            // chapter, whatever chapter id it had before.
            if (downloadedVideo.getDownloadInfo().getClassId().equals("-1")) {
                downloadedVideo.getDownloadInfo().setChapterId("-1");
                chapter.setChapterId("-1");
                chapter.setChapterName("未分类");
            } else {
                chapter.setChapterId(downloadedVideo.getDownloadInfo().getChapterId());
                chapter.setChapterName(downloadedVideo.getDownloadInfo().getChapterName());
            }
            chapterSet.add(chapter);
        }
        for (VideoDownloadedChapter chapter : chapterSet) {
            List<DownloadedVideoInfo> downloadedVideoInfoList = new ArrayList<DownloadedVideoInfo>();
            for (DownloadedVideoInfo bean : list) {
                if (chapter.getChapterId().equals(bean.getDownloadInfo().getChapterId())) {
                    // A reload in edit mode keeps the radios and the checks of the selection.
                    bean.isShow = isEditorMode;
                    bean.isCheck = selectedList.contains(bean);
                    downloadedVideoInfoList.add(bean);
                }
            }
            chapter.setVideoDownloadInfoList(downloadedVideoInfoList);
            chapter.setShow(isEditorMode);
            // A chapter counts as checked only if every one of its videos is in the selection.
            chapter.setCheck(selectedList.containsAll(downloadedVideoInfoList));
        }

        downloadedChapterList.clear();
        // HashSet iteration order is unspecified, so the group order does not follow the sorted
        // order of the records.
        downloadedChapterList.addAll(chapterSet);
        // Videos gone from the reload leave the selection; the labels follow the new totals.
        selectedList.retainAll(list);
        setTvAllTextChange();

        if (CollectionUtils.isEmpty(downloadedChapterList)) {

            stateFrameLayout.showEmptyView();
        } else {
            stateFrameLayout.showContentView();
            // Only the first non-empty load attaches the adapter and expands group 0; later loads
            // keep the user's expanded groups.
            if (isFirstLoad) {
                expandableListView.setAdapter(adapter);
                adapter.setChapters(downloadedChapterList);
                //默认展开第一个
                isFirstLoad = false;
                expandableListView.expandGroup(0);
            }else{
                adapter.setChapters(downloadedChapterList);
            }
        }
    }

    //<editor-fold desc="全选处理">
    @OnClick(R.id.tv_all)
    public void onTvAllClick() {
        // Toggles by the label text. "全选" selects every video; any other text clears the
        // selection. The delete label then shows the count, for example "删除（4）" with 4 selected.
        if (CollectionUtils.isEmpty(downloadedChapterList)) {
            return;
        }
        if (tvAll.getText().equals("全选")) {
            setAllCheck(true);
            tvAll.setText("取消全选");
        } else {
            setAllCheck(false);
            tvAll.setText("全选");
        }
        tvDelete.setText(CollectionUtils.isEmpty(selectedList) ? "删除" : "删除（"
                + selectedList.size() + "）");
    }

    @OnClick(R.id.tv_del)
    public void onTvDeleteClick() {
        // A bulk delete needs a selection; without one, a Snackbar asks the user to pick items.
        if (CollectionUtils.isEmpty(selectedList)) {
            Snackbar.make(getView(),"请先选择要删除的条目", Snackbar.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setMessage("是否删除所选条目?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies each selected video's download record into an array, in selection
                        // order, for the delete task.
                        VideoDownloadInfo[] downloadInfos = new VideoDownloadInfo[selectedList.size()];
                        for (int i = 0; i < selectedList.size(); i++) {
                            downloadInfos[i] = selectedList.get(i).getDownloadInfo();
                        }
                        new DeleteDownloadInfoTask(requireContext()){
                            @Override
                            public void onFinish(int success, int failed) {
                                // On finish, posts VideoDeleteMessage on the bus. Only while the
                                // view still exists does it show the success count, leave edit
                                // mode and reload.
                                EventBus.getDefault().post(new VideoDeleteMessage());
                                if(getView()!=null){
                                    Snackbar.make(getView(),"已经删除"+success+"个文件", Snackbar.LENGTH_SHORT).show();
                                    closeEditorMode();
                                    loadDataAndRefreshView();
                                }
                            }
                        }.startWork(downloadInfos);


                    }
                })
                .show();
    }

    /**
     * Shows or hides the check marks on every group and video, then redraws the list.
     */
    private void setAllItemEdit(boolean isEdit) {
        for (VideoDownloadedChapter group : downloadedChapterList) {
            group.setShow(isEdit);
            for (DownloadedVideoInfo child : group.getVideoDownloadInfoList()) {
                child.isShow = isEdit;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Checking a group adds each of its videos not yet selected; unchecking removes each selected
     * one. Videos in other groups keep their state.
     */
    private void setSingleGroupCheck(int groupPosition, boolean isCheck) {
        downloadedChapterList.get(groupPosition).setCheck(isCheck);
        for (DownloadedVideoInfo child : downloadedChapterList.get(groupPosition).getVideoDownloadInfoList()) {
            if (isCheck) {
                if (!selectedList.contains(child)) {
                    child.isCheck = true;
                    selectedList.add(child);
                }
            } else {
                if (selectedList.contains(child)) {
                    child.isCheck = false;
                    selectedList.remove(child);
                }
            }
        }
        setTvAllTextChange();
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips one video's check and mirrors it in the selection. The group is checked exactly when
     * every video in it is checked: a group of 3 with 2 checked becomes checked when the third is
     * tapped.
     */
    private void setSingeleChildCheck(int groupPosition, DownloadedVideoInfo child) {
        child.isCheck = !child.isCheck;
        if (child.isCheck) {
            if (!isInSelectList(child)) {
                selectedList.add(child);
            }
        } else {
            if (isInSelectList(child)) {
                selectedList.remove(child);
            }
        }
        if (getCurrentGroupSelectSize(groupPosition) == downloadedChapterList.get(groupPosition).getVideoDownloadInfoList().size()) {
            downloadedChapterList.get(groupPosition).setCheck(true);
        } else {
            downloadedChapterList.get(groupPosition).setCheck(false);
        }
        setTvAllTextChange();
        adapter.notifyDataSetChanged();
    }

    /**
     * Checking adds each unselected video; unchecking clears the whole selection at once rather
     * than removing videos one by one.
     */
    private void setAllCheck(boolean isCheck) {
        for (VideoDownloadedChapter chapter : downloadedChapterList) {
            chapter.setCheck(isCheck);
            for (DownloadedVideoInfo info : chapter.getVideoDownloadInfoList()) {
                info.isCheck = isCheck;
                if (isCheck) {
                    if (!selectedList.contains(info)) {
                        selectedList.add(info);
                    }
                }

            }
        }
        if (!isCheck) {
            selectedList.clear();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the checked videos in one group by their isCheck flag, not by the selection list.
     */
    private int getCurrentGroupSelectSize(int groupPosition) {
        int groupNum = 0;
        for (DownloadedVideoInfo info : downloadedChapterList.get(groupPosition).getVideoDownloadInfoList()) {
            if (info.isCheck) {
                groupNum++;
            }
        }
        return groupNum;
    }

    private boolean isInSelectList(DownloadedVideoInfo child) {
        if (selectedList.contains(child)) {
            return true;
        }
        return false;
    }

    /**
     * The select-all label switches to cancel when the selection size equals the total video
     * count. With chapters of 3 and 2 videos, selecting 5 shows "取消全选"; selecting 2 shows "全选"
     * with the delete label "删除（2）".
     */
    private void setTvAllTextChange() {

        if (getAllDownVideoInfoSize() == selectedList.size()) {
            tvAll.setText("取消全选");
        } else {
            tvAll.setText("全选");
        }
        tvDelete.setText(CollectionUtils.isEmpty(selectedList) ? "删除" : "删除（" + selectedList.size() + "）");
    }

    /**
     * Sums the videos across all chapters; returns 0 when there are no chapters.
     */
    private int getAllDownVideoInfoSize() {
        if (CollectionUtils.isEmpty(downloadedChapterList)) {
            return 0;
        }
        int allDownSize = 0;
        for (VideoDownloadedChapter chapter : downloadedChapterList) {
            allDownSize += chapter.getVideoDownloadInfoList().size();
        }
        return allDownSize;
    }
    //</editor-fold>

    @Override
    public void onDestroyView() {
        // Releases the bound views and unregisters the download observer and the bus subscriber,
        // matching onCreateView and onViewCreated.
        super.onDestroyView();
        unbinder.unbind();
        VideoDownloadManager.getInstance().unregisteDownloadObserver(videoDownloadObserver);
        EventBus.getDefault().unregister(this);
    }
}
