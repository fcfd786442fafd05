package oblelio.android.cvplayer;

/**
 * 播放器模组的上下文数据
 */
public final class PlayerContext {
  private static final String CONTEXT_NAME = "PlayerContext";
  private final DocVideoSwitcher presenter;
  private final PlayerMessenger displayer;
  private final PlayerStateStore videoListProvider;

  public PlayerContext(DocVideoSwitcher presenter, PlayerMessenger displayer,
      PlayerStateStore videoListProvider) {
    this.presenter = presenter;
    this.displayer = displayer;
    this.videoListProvider = videoListProvider;
  }

  public PlayerMessenger getDisplayer() {
    return displayer;
  }

  /**
   * The playlist is read from the store on every call and is not kept here.
   */
  public VideoPlaylist getVideoList() {
    return videoListProvider.getPlaylist();
  }

  public DocVideoSwitcher getPresenter() {
    return presenter;
  }

  /**
   * The presenter gets this context along with the view.
   */
  public void attachView(IPlayerView view) {
      presenter.attachView(this, view);
  }
}
