/*
 * Contract that looks up a video's play URLs by id, or fails with a VodException.
 */
package ixbebex.bokecc.vod;

import android.support.annotation.NonNull;

public interface PlayUrlSource {
  PlayUrlList getPlayUrlList(@NonNull String videoId) throws VodException;
}
