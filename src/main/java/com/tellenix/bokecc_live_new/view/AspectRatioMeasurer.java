/*
 * Sizes a video render view so the picture keeps the video's aspect ratio inside the space the
 * parent offers. The owning view passes its onMeasure specs to measure. setVideoSize and
 * setAspectRatio change the shared state, then trigger a redraw and a new layout pass.
 */
package com.tellenix.bokecc_live_new.view;

import android.support.annotation.NonNull;
import android.view.View;

class AspectRatioMeasurer {

    private int videoWidth;
    private int videoHeight;

    private CVRenderViewWrapper.ScaleRadio aspectRatio = CVRenderViewWrapper.ScaleRadio.RADIO_16_9;
    private final View view;
    private final SizeChangeListener listener;

    AspectRatioMeasurer(View view, SizeChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Repeating the current size does nothing. Otherwise the listener sees the new size before the
     * view is invalidated and laid out again.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            listener.onSizeChanged(videoWidth, videoHeight);
            this.view.invalidate();
            this.view.requestLayout();
        }
    }

    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // A zero dimension means no video size is known yet, so the view takes the full default
        // size and the division below is avoided.
        if (videoWidth * videoHeight == 0) {
            height = View.getDefaultSize(0, heightMeasureSpec);
            width = View.getDefaultSize(0, widthMeasureSpec);
        } else {
            height = View.getDefaultSize(0, heightMeasureSpec);
            width = View.getDefaultSize(0, widthMeasureSpec);

            // For example, a 1920x1080 video in 1280x2000 space gives ratio 1.78. If that is at
            // least the chosen scale ratio, height becomes round(1280 / 1.78) = 720, so the result
            // is 1280x720.
            float radio = videoWidth * 1.f / videoHeight;

            if (radio >= aspectRatio.scaleRadio) {
                int scaledHeight = Math.round(width / radio);
                if (scaledHeight > height) {
                    width = Math.round(height * radio);
                } else {
                    height = scaledHeight;
                }
            } else {
                int scaledWidth = Math.round(height * radio);
                if (scaledWidth > width) {
                    height = Math.round(width / radio);
                } else {
                    width = scaledWidth;
                }
            }
        }
        return new int[]{width, height};
    }

    public void setAspectRatio(@NonNull CVRenderViewWrapper.ScaleRadio newAspectRatio) {
        if (newAspectRatio != aspectRatio) {
            aspectRatio = newAspectRatio;
            view.invalidate();
            view.requestLayout();
        }
    }

    interface SizeChangeListener {
        void onSizeChanged(int videoWidth, int videoHeight);
    }
}
