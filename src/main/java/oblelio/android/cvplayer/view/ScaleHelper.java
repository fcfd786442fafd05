/*
 * Holds the video size and chosen ScaleRadio for one view and turns measure specs into a width and
 * height. Both setters request a layout, so measure runs again with the new values.
 */
package oblelio.android.cvplayer.view;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 按视频的宽高比在测量规格里算出画面的大小.
 */
class ScaleHelper {

    interface SizeChangeListener {
        void onVideoSizeChanged(int videoWidth, int videoHeight);
    }

    private final View view;
    private final SizeChangeListener listener;
    private CVRenderViewWrapper.ScaleRadio scaleRadio = CVRenderViewWrapper.ScaleRadio.FIT;
    private int videoWidth;
    private int videoHeight;

    ScaleHelper(View view, SizeChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    void setScaleRadio(@NonNull CVRenderViewWrapper.ScaleRadio scaleRadio) {
        this.scaleRadio = scaleRadio;
        view.requestLayout();
    }

    void setVideoSize(int videoWidth, int videoHeight) {
        // Repeating the current size does nothing. A change with a zero or negative side still
        // re-measures, but the listener hears only positive sizes.
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            if (videoWidth > 0 && videoHeight > 0) {
                listener.onVideoSizeChanged(videoWidth, videoHeight);
            }
            view.requestLayout();
        }
    }

    /**
     * 返回 {宽, 高}.
     */
    int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size unless the spec is UNSPECIFIED; then the video size
        // is used.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        float ratio = scaleRadio.ratio > 0 ? scaleRadio.ratio
                : (videoWidth > 0 && videoHeight > 0 ? videoWidth / (float) videoHeight : 0);
        // Shrinks whichever side is too long. A 2000 by 1000 spec with RATIO_16_9: 2000 exceeds
        // 1777.8, so width becomes 1778. A 1000 by 1000 spec with RATIO_4_3: height becomes 750.
        // FILL, or FIT before the video size is known, returns the spec sizes.
        if (ratio > 0 && scaleRadio != CVRenderViewWrapper.ScaleRadio.FILL && width > 0 && height > 0) {
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        return new int[]{width, height};
    }
}
