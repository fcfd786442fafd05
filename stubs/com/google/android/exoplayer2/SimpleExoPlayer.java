// Stand-in for ExoPlayer 2's SimpleExoPlayer (not served here): a plain player that renders nothing.
// prepare opens the media source on its own loading thread; the position follows the clock while
// playing and ready, at the set speed; the end comes when the position reaches the duration; load
// failures arrive as source errors. Callbacks run on the thread that made the player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ExoPlayerLoader");
        thread.setDaemon(true);
        return thread;
    });
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float speed = 1f;
    private long durationMs = C.TIME_UNSET;
    private long basePositionMs;
    private long anchorRealtimeMs;
    private int generation;
    @Nullable
    private MediaSource.Loaded media;
    private boolean hasSurface;
    private boolean firstFrameRendered;
    private boolean released;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            fold();
            if (playbackState == STATE_READY && durationMs != C.TIME_UNSET && basePositionMs >= durationMs) {
                basePositionMs = durationMs;
                setState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        closeMedia();
        final int loading = ++generation;
        durationMs = C.TIME_UNSET;
        basePositionMs = 0;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        firstFrameRendered = false;
        setState(STATE_BUFFERING);
        loader.execute(() -> {
            try {
                final MediaSource.Loaded loaded = mediaSource.load();
                handler.post(() -> {
                    if (loading != generation || released) {
                        closeQuietly(loaded);
                        return;
                    }
                    onLoaded(loaded);
                });
            } catch (final IOException e) {
                handler.post(() -> {
                    if (loading == generation && !released) {
                        onError(ExoPlaybackException.createForSource(e));
                    }
                });
            } catch (final RuntimeException e) {
                handler.post(() -> {
                    if (loading == generation && !released) {
                        onError(ExoPlaybackException.createForUnexpected(e));
                    }
                });
            }
        });
    }

    private void onLoaded(final MediaSource.Loaded loaded) {
        media = loaded;
        durationMs = loaded.durationMs;
        if (basePositionMs > durationMs) {
            basePositionMs = durationMs;
        }
        Timeline timeline = new Timeline() {
            @Override
            public long getDurationMs() {
                return loaded.durationMs;
            }
        };
        for (EventListener listener : listeners) {
            // The manifest is always null here, while ExoPlayer passes the source's manifest, such
            // as the HLS playlist.
            listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
        }
        if (loaded.width > 0 && loaded.height > 0) {
            AnalyticsListener.EventTime time = new AnalyticsListener.EventTime(SystemClock.elapsedRealtime());
            for (AnalyticsListener listener : analyticsListeners) {
                // Rotation is always 0 and the pixel ratio 1 here, while ExoPlayer reports the
                // values from the video track's format.
                listener.onVideoSizeChanged(time, loaded.width, loaded.height, 0, 1f);
            }
        }
        setState(STATE_READY);
        maybeRenderFirstFrame();
    }

    private void onError(ExoPlaybackException error) {
        closeMedia();
        setState(STATE_IDLE);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    public void seekTo(long positionMs) {
        fold();
        basePositionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            final int seeking = generation;
            setState(STATE_BUFFERING);
            handler.post(() -> {
                if (seeking == generation && playbackState == STATE_BUFFERING && media != null) {
                    setState(STATE_READY);
                }
            });
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            fold();
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackParameters(@Nullable PlaybackParameters playbackParameters) {
        fold();
        speed = playbackParameters == null ? 1f : playbackParameters.speed;
        scheduleEnd();
    }

    public PlaybackParameters getPlaybackParameters() {
        return new PlaybackParameters(speed);
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        if (isAdvancing()) {
            long position = basePositionMs + (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * speed);
            return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
        }
        return basePositionMs;
    }

    public int getBufferedPercentage() {
        // Gives 0 before loading and 100 after, unlike ExoPlayer, which works it out from the
        // buffered position against the duration.
        return media == null ? 0 : 100;
    }

    public void setVideoSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {
        hasSurface = surfaceHolder != null;
        maybeRenderFirstFrame();
    }

    public void setVideoSurface(@Nullable Surface surface) {
        hasSurface = surface != null;
        maybeRenderFirstFrame();
    }

    public void stop() {
        generation++;
        handler.removeCallbacks(endCheck);
        fold();
        closeMedia();
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        released = true;
        handler.removeCallbacks(endCheck);
        closeMedia();
        listeners.clear();
        analyticsListeners.clear();
        loader.shutdown();
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Folds the time played since the last change into the base position. */
    private void fold() {
        basePositionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState != state) {
            fold();
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            long remaining = (long) ((durationMs - getCurrentPosition()) / speed);
            handler.postDelayed(endCheck, Math.max(0, remaining));
        }
    }

    private void maybeRenderFirstFrame() {
        if (hasSurface && media != null && !firstFrameRendered) {
            firstFrameRendered = true;
            AnalyticsListener.EventTime time = new AnalyticsListener.EventTime(SystemClock.elapsedRealtime());
            for (AnalyticsListener listener : analyticsListeners) {
                // No frame is drawn and the surface is reported as null, unlike ExoPlayer, which
                // passes the surface it rendered to.
                listener.onRenderedFirstFrame(time, null);
            }
        }
    }

    private void closeMedia() {
        final MediaSource.Loaded closing = media;
        media = null;
        if (closing != null && !loader.isShutdown()) {
            loader.execute(() -> closeQuietly(closing));
        } else if (closing != null) {
            closeQuietly(closing);
        }
    }

    private static void closeQuietly(MediaSource.Loaded loaded) {
        try {
            loaded.stream.close();
        } catch (IOException ignored) {
        }
    }
}
