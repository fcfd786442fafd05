/*
 * A TextureView sized by a ScaleHelper from the scale mode and the video size. A reported video
 * size becomes the default buffer size of the view's SurfaceTexture.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.TextureView;

class ScaledTextureView extends TextureView {
    private final ScaleHelper scaler;

    public ScaledTextureView(Context context) {
        super(context);
        this.scaler = new ScaleHelper(this, new ScaleHelper.SizeChangeListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {

                // Relies on the SurfaceTexture already being available when the helper reports a
                // size.
                getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] ints = scaler.measure(widthMeasureSpec, heightMeasureSpec);
        // Index 0 of the helper's result is the measured width and index 1 is the height.
        setMeasuredDimension(ints[0], ints[1]);
    }

    public void setScaleRadio(@NonNull CVRenderViewWrapper.ScaleRadio scaleRadio) {
        scaler.setScaleRadio(scaleRadio);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        scaler.setVideoSize(videoWidth, videoHeight);
    }
}
