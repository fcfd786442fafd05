/*
 * Shows one video class: a small-window player at the top, a title line with the class and chapter
 * names, and a pager with a chapter tab and a discussion tab. Child fragments for downloads and
 * chapter selection are stacked over the page. onAttach reads the class id and the optional
 * chapter id from the arguments, builds the player, and passes the player and the request
 * parameters to a view model scoped to the activity. onCreateView wires observers on that model's
 * view state and current chapter, and onViewCreated starts the load. When the view goes, the
 * shared info downloader is shut down and a play-info change message is sent if progress was
 * reported. The player itself is released only in onDestroy.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.VideoClass;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ApiServiceProvider;
import com.tellenix.page.comment.VideoChapterCommentFragment;
import com.tellenix.page.videoguide.VideoPlayerFactory;
import com.tellenix.ui.adapter.base.FragmentPagerListAdapter;
import com.tellenix.ui.view.MyTabLayout;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;

import oblelio.android.cvplayer.AbstractPlayerView;
import oblelio.android.cvplayer.CVPlayer;
import oblelio.android.cvplayer.CVSmallWindowPlayerView;
import oblelio.android.cvplayer.PlayerEventDispatcher;

public class VideoClassFragment extends Fragment {
    /**
     * Argument keys that newInstance writes and onAttach reads back, so both sides must use the
     * same constants.
     */
    private static final String CLASS_ID = "class_id";
    private static final String CHAPTER_ID = "chapter_id";

    private VideoClassViewModel videoClassViewModel;
    private CVSmallWindowPlayerView mPlayerView;
    private CVPlayer cvPlayer;

    private String classId;
    @Nullable
    private String chapterId;
    /**
     * Set by the player's progress listener on any progress callback and never reset, so it stays
     * true for the rest of this fragment's life; onDestroyView reads it to decide whether the
     * play-info change message is sent.
     */
    private boolean progressChange = false;

    /**
     * Puts both ids into the arguments bundle; chapterId may be null, in which case the view model
     * falls back to the first chapter after loading.
     */
    public static VideoClassFragment newInstance(String classId, @Nullable String chapterId) {

        Bundle args = new Bundle();
        args.putString(CLASS_ID, classId);
        args.putString(CHAPTER_ID, chapterId);
        VideoClassFragment fragment = new VideoClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments both ids stay null, and those nulls are what setRequestParams receives
        // below.
        if (getArguments() != null) {
            classId = getArguments().getString(CLASS_ID);
            chapterId = getArguments().getString(CHAPTER_ID);
        }
        // 创建对象播放器
        cvPlayer = VideoPlayerFactory.createPlayer(context, new VideoPlayerFactory.PlayInfoExtraProvider() {
            // Answers with the chapter id of the model's current chapter, or null when no chapter
            // is selected; it reads videoClassViewModel when invoked, not when the provider is
            // created.
            @Override
            public String buildExtraInfo(String videoId) {
                VideoClass.Chapter chapter = videoClassViewModel.currentChapter.getValue();
                return chapter != null ? chapter.chapterId : null;
            }
        });
        cvPlayer.setProgressListener(new PlayerEventDispatcher.ProgressListener() {
            @Override
            public void onProgress(String ccVideoId, long currentPlayTime, long duration) {
                progressChange = true;
            }
        });
        // ViewModelProviders.of(requireActivity()) returns one model per activity, so the setters
        // below run again on each attach and overwrite the api, player and request parameters of
        // that shared instance.
        videoClassViewModel = ViewModelProviders.of(requireActivity()).get(VideoClassViewModel.class);
        videoClassViewModel.setApi(ApiServiceProvider.getPowerUpApi());
        videoClassViewModel.setPlayer(cvPlayer);
        // 设置请求参数
        IAppInfoBridge appInfoBridge = AppComponent.obtain(requireContext()).getAppInfoBridge();
        videoClassViewModel.setRequestParams(appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType(), classId, chapterId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 页面初始化
        final View inflate = inflater.inflate(R.layout.video_class_fragment, container, false);
        // 返回按钮【内容展示时隐藏】
        final View backView = inflate.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        final StateFrameLayout stateFrameLayout = inflate.findViewById(R.id.state_frame_layout);
        // A reload re-runs the same request with the parameters already set in onAttach.
        stateFrameLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                videoClassViewModel.loadVideoClass();
            }
        });

        // Observed with the view lifecycle owner, so the observer is dropped when the view is
        // destroyed and added again when the view is recreated; a null pair or a pair with a null
        // state is ignored.
        videoClassViewModel.viewState.observe(getViewLifecycleOwner(), new Observer<Pair<StateFrameLayout.ViewState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<StateFrameLayout.ViewState, String> viewStatePair) {
                if (viewStatePair != null && viewStatePair.first != null) {
                    stateFrameLayout.showViewState(viewStatePair.first, viewStatePair.second, null);
                    // The standalone back button appears only in non-content states; in the
                    // content state, back is handled by the player view's own back callback set
                    // below.
                    backView.setVisibility(viewStatePair.first == StateFrameLayout.ViewState.CONTENT ? View.GONE : View.VISIBLE);
                }
            }
        });

        // 下载按钮
        inflate.findViewById(R.id.ib_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added (not replaced) into fragment_layout and recorded on the child back stack,
                // so it lies over the existing content and can be popped later.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fragment_layout, new VideoChapterDownloadFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // 当前视频 课程名 + 章节名
        final TextView chapterNameText = (TextView) inflate.findViewById(R.id.chapterNameText);
        // Builds the title as the class name plus a colon in gray, followed by the chapter title
        // in black; for example, class "Math" and chapter "Intro" give "Math:Intro". Nothing is
        // written while the chapter or the loaded class is null.
        videoClassViewModel.currentChapter.observe(getViewLifecycleOwner(), new Observer<VideoClass.Chapter>() {
            @Override
            public void onChanged(@Nullable VideoClass.Chapter chapter) {
                if (chapter != null) {
                    VideoClass videoClass = videoClassViewModel.videoClass.getValue();
                    if (videoClass != null) {
                        SpannableString className = new SpannableString(videoClass.classBean.className + ":");
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.textColorGray));
                        // Each piece carries its own color span over its full length, so the two
                        // parts keep separate colors after being appended.
                        className.setSpan(foregroundColorSpan, 0, className.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // 处理章节标题
                        SpannableString chapterName = new SpannableString(chapter.title);
                        ForegroundColorSpan chapterNameSpan = new ForegroundColorSpan(getResources().getColor(R.color.textColorBlack));
                        chapterName.setSpan(chapterNameSpan, 0, chapterName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        chapterNameText.setText(new SpannableStringBuilder().append(className).append(chapterName));
                    }
                }
            }
        });

        // 章节选择切换
        inflate.findViewById(R.id.ll_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same overlay-and-back-stack pattern as the download button, this time
                // for the chapter picker.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fragment_layout, new ChapterSelectionFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        final MyTabLayout tabLayout = (MyTabLayout) inflate.findViewById(R.id.tab_layout);
        final ViewPager viewPager = (ViewPager) inflate.findViewById(R.id.view_pager);
        // List order sets page order: index 0 is the chapter list and index 1 is the discussion.
        List<android.support.v4.util.Pair<CharSequence, Fragment>> list = Arrays.asList(
                new android.support.v4.util.Pair<CharSequence, Fragment>("课程", new VideoChapterFragment()),
                new android.support.v4.util.Pair<CharSequence, Fragment>("讨论", new VideoChapterCommentFragment())
        );
        viewPager.setAdapter(new FragmentPagerListAdapter(getChildFragmentManager(), list));
        tabLayout.setupWithViewPager(viewPager);
        // Runs later through post. setTabPadding declares NoSuchFieldException and
        // IllegalAccessException, which are only printed, so on failure the tabs keep their
        // default padding.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.setTabPadding(50, 50);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        // 视频播放器
        mPlayerView = new CVSmallWindowPlayerView(inflater.getContext());
        LinearLayout llRoot = (LinearLayout) inflate.findViewById(R.id.ll_root);
        // Inserted at index 0 of ll_root, so the player sits above the other children, full width
        // with wrap-content height.
        llRoot.addView(mPlayerView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Binds the new view to the player from onAttach; because the player outlives the view,
        // each recreated view is bound to that same player.
        cvPlayer.setPlayerView(mPlayerView);
        mPlayerView.setPlayerViewClickListener(new AbstractPlayerView.PlayerViewClickListener() {
            @Override
            public void onBuy() {

            }

            @Override
            public void onPlayerViewBack(View view) {
                requireActivity().onBackPressed();
            }
        });
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per view creation, so a view recreated from the back stack triggers a fresh
        // request and shows LOADING again.
        videoClassViewModel.loadVideoClass();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the shared VideoInfoDownloader instance. The player created in onAttach
        // stays for a view recreated from the back stack.
        VideoInfoDownloader.getInstance(requireContext()).shutdown();
        // Sent only if at least one progress callback arrived since onAttach.
        if (progressChange) {
            VideoDBManager.getInstance(requireContext()).sendMessageVideoPlayInfoChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player built in onAttach, which every view of this fragment shares.
        cvPlayer.release();
    }
}
