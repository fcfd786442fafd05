// Stand-in for ExoPlayer 2's AnalyticsListener (not served here).
package com.google.android.exoplayer2.analytics;

import android.support.annotation.Nullable;
import android.view.Surface;

public interface AnalyticsListener {

    final class EventTime {
        public final long realtimeMs;

        /**
         * Only the realtime clock is carried here, while ExoPlayer's EventTime also holds the
         * timeline, window and playback positions.
         */
        public EventTime(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    default void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame(EventTime eventTime, @Nullable Surface surface) {
    }
}
