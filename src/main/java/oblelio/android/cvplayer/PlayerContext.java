/*
 * Holds the presenter, messenger and playlist store shared by the player module. getVideoList
 * fetches the playlist from the store on each call, and attachView passes the view to the
 * presenter together with this context.
 */
package oblelio.android.cvplayer;

/**
 * 播放器模组的上下文数据
 */
public final class PlayerContext {
  private static final String CONTEXT_NAME = "PlayerContext";
  private final DocVideoSwitcher presenter;
  private final PlayerMessenger messenger;
  private final PlayerStateStore videoListProvider;

  public PlayerContext(DocVideoSwitcher presenter, PlayerMessenger messenger,
      PlayerStateStore videoListProvider) {
    this.presenter = presenter;
    this.messenger = messenger;
    this.videoListProvider = videoListProvider;
  }

  public PlayerMessenger getMessenger() {
    return messenger;
  }

  public VideoPlaylist getVideoList() {
    return videoListProvider.getPlaylist();
  }

  public DocVideoSwitcher getPresenter() {
    return presenter;
  }

  public void attachView(IPlayerView view) {
      presenter.attachView(this, view);
  }
}
