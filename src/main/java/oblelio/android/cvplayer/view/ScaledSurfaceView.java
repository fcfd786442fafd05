/*
 * A SurfaceView whose measured size comes from a ScaleHelper that is given the scale mode and the
 * video size. When the helper reports a new video size, the surface buffer is fixed to those
 * dimensions.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceView;

class ScaledSurfaceView extends SurfaceView {
    private final ScaleHelper scaler;

    public ScaledSurfaceView(Context context) {
        super(context);
        this.scaler = new ScaleHelper(this, new ScaleHelper.SizeChangeListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {

                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] ints = scaler.measure(widthMeasureSpec, heightMeasureSpec);
        // The helper's array holds the measured width at index 0 and the height at index 1.
        setMeasuredDimension(ints[0], ints[1]);
    }

    public void setScaleRadio(@NonNull CVRenderViewWrapper.ScaleRadio scaleRadio) {
        scaler.setScaleRadio(scaleRadio);
    }

    public void setVideoSize(int width, int height) {
        scaler.setVideoSize(width, height);
    }
}
