/*
 * A TextureView that is its own SurfaceTextureListener. It wraps each new SurfaceTexture in a
 * Surface, hands it to its one listener, and releases it when the texture goes away. The listener
 * may be set before or after the texture exists. Once setVideoSize has given both sides, measuring
 * keeps the video ratio inside the parent's spec.
 */
package tellenix.bokercc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 直播画面：画面可用或销毁时通知监听者（已有画面时设置监听者立即通知），按视频宽高比测量.
 */
public class OblelioTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnSurfaceStateChangeListener {
        void onSurfaceStateChanged(@Nullable Surface surface);
    }

    /**
     * Only one listener is held; a later set replaces it.
     */
    private OnSurfaceStateChangeListener listener;
    @Nullable
    private Surface surface;
    private int videoWidth;
    private int videoHeight;

    public OblelioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Must be non-null when a surface already exists, because it is called at once.
     */
    public void setOnSurfaceStateChangeListener(OnSurfaceStateChangeListener listener) {
        this.listener = listener;
        if (surface != null) {
            listener.onSurfaceStateChanged(surface);
        }
    }

    public void setVideoSize(int width, int height) {
        // An unchanged size does nothing, which saves a layout pass.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // 保持视频宽高比，留黑边不裁剪
            if (width * videoHeight > height * videoWidth) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each available texture gets a new Surface; the previous one was released in
        // onSurfaceTextureDestroyed.
        surface = new Surface(texture);
        if (listener != null) {
            listener.onSurfaceStateChanged(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) {
            // Released and cleared before the listener hears null. Returning true lets the
            // TextureView release the SurfaceTexture.
            surface.release();
            surface = null;
        }
        if (listener != null) {
            listener.onSurfaceStateChanged(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
