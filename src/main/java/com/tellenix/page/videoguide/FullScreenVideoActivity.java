/*
 * Plays a list of videos in a landscape, full-screen player. start copies the PlayerInfo list into
 * the intent. onCreate turns each entry into an OriginalVideoBean and builds a CVPlayer through
 * VideoPlayerFactory. The player is bound to a small-window player view and starts at the
 * requested index. The player is released in onDestroy.
 */
package com.tellenix.page.videoguide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.video.model.OriginalVideoBean;

import java.util.ArrayList;
import java.util.List;

import oblelio.android.cvplayer.AbstractPlayerView;
import oblelio.android.cvplayer.CVPlayer;
import oblelio.android.cvplayer.CVSmallWindowPlayerView;

/**
 * 横屏全屏播放一组视频，从给定的位置开始.
 */
public class FullScreenVideoActivity extends BaseActivity {
    static final String EXTRA_START_INDEX = "start_index";
    static final String EXTRA_PLAYER_INFOS = "player_infos";

    /**
     * Created in onCreate and released in onDestroy.
     */
    private CVPlayer player;

    public static void start(Context context, int startIndex, List<IPageNavigator.PlayerInfo> playerInfos) {
        // The list is copied into an ArrayList, which is Serializable, so the extra can be read
        // back with getSerializableExtra; PlayerInfo must be Serializable too.
        Intent intent = new Intent(context, FullScreenVideoActivity.class)
                .putExtra(EXTRA_START_INDEX, startIndex)
                .putExtra(EXTRA_PLAYER_INFOS, new ArrayList<>(playerInfos));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reads back the list that start put in, hence the unchecked cast.
        final List<IPageNavigator.PlayerInfo> playerInfos = (List<IPageNavigator.PlayerInfo>) getIntent().getSerializableExtra(EXTRA_PLAYER_INFOS);
        List<OriginalVideoBean> videos = new ArrayList<>();
        for (IPageNavigator.PlayerInfo info : playerInfos) {
            OriginalVideoBean video = new OriginalVideoBean();
            video.setTitle(info.title);
            // The info's videoId goes into setPolyvId; buildExtraInfo later matches against the
            // same ID.
            video.setPolyvId(info.videoId);
            video.setChapterId(info.chapterId);
            videos.add(video);
        }
        CVSmallWindowPlayerView playerView = new CVSmallWindowPlayerView(this);
        setContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player = VideoPlayerFactory.createPlayer(this, new VideoPlayerFactory.PlayInfoExtraProvider() {
            @Override
            public String buildExtraInfo(String videoId) {
                // The extra info for a video is its chapter ID, found by a linear search; an
                // unknown ID gives null.
                for (IPageNavigator.PlayerInfo info : playerInfos) {
                    if (info.videoId.equals(videoId)) {
                        return info.chapterId;
                    }
                }
                return null;
            }
        });
        player.setPlayerView(playerView);
        playerView.setPlayerViewClickListener(new AbstractPlayerView.PlayerViewClickListener() {
            @Override
            public void onPlayerViewBack(View playerView) {
                // The player view's back button closes the activity; onBuy is left empty, so a buy
                // tap does nothing here.
                finish();
            }

            @Override
            public void onBuy() {
            }
        });
        // A missing start index falls back to 0, the first video.
        player.play(videos, getIntent().getIntExtra(EXTRA_START_INDEX, 0));
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
