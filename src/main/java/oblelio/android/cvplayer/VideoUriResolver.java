package oblelio.android.cvplayer;

import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * 提供视频资源地址的接口
 */
public interface VideoUriResolver {


  /**
   * 解析视频播放Uri
   *
   * @param videoId 视频ID
   * @return 视频播放Uri
   */
  @Nullable
  Uri resolveUri(String videoId);
}
