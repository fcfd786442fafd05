/*
 * A TextureView for video that sizes itself through an AspectRatioMeasurer. Its setters pass
 * straight to the measurer, and onMeasure applies the measurer's result.
 */
package com.tellenix.bokecc_live_new.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.TextureView;

@SuppressWarnings("ViewConstructor")
class TextureRenderView extends TextureView {
    private final AspectRatioMeasurer measurer = new AspectRatioMeasurer(this, new AspectRatioMeasurer.SizeChangeListener() {
        @Override
        public void onSizeChanged(int videoWidth, int videoHeight) {
            // On a video size change, the texture's default buffer is set to the video resolution.
            // The view's on-screen size still comes from measure.
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
        }
    });

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    public void setAspectRatio(@NonNull CVRenderViewWrapper.ScaleRadio newAspectRatio) {
        measurer.setAspectRatio(newAspectRatio);
    }

    public void setVideoSize(int width, int height) {
        measurer.setVideoSize(width, height);
    }
}
