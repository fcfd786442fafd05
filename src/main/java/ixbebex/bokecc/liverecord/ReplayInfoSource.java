/*
 * Contract that turns a room id and record id into ReplayInfo, or fails with a ReplayException.
 */
package ixbebex.bokecc.liverecord;

import android.support.annotation.NonNull;

public interface ReplayInfoSource {
  ReplayInfo getReplayInfo(@NonNull String roomId, @NonNull String recordId) throws ReplayException;
}
