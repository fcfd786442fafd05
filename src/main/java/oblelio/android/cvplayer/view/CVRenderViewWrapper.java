/*
 * Owns one render view for video, either a SurfaceView or a TextureView, chosen at construction,
 * and hides which one from callers. Surface callbacks are cached in surfaceHolder or surface and
 * forwarded to a single SurfaceListener, so a listener set after the surface exists is told at
 * once. Size and scale calls are forwarded to whichever view exists.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 视频画面：SurfaceView 或 TextureView，画面可用或失效时告诉监听者.
 */
public class CVRenderViewWrapper {

    /**
     * SurfaceView mode calls only onSurfaceHolderAvailable and TextureView mode only
     * onSurfaceAvailable; null means the previous one was destroyed.
     */
    public interface SurfaceListener {
        void onSurfaceHolderAvailable(@Nullable SurfaceHolder surfaceHolder);

        void onSurfaceAvailable(@Nullable Surface surface);
    }

    /**
     * 画面比例：按视频、铺满、16:9、4:3.
     */
    public enum ScaleRadio {
        /**
         * A ratio of 0 means no fixed shape. ScaleHelper then uses the video's own ratio for FIT
         * and keeps the full measured size for FILL. 16 / 9f is about 1.78.
         */
        FIT(0), FILL(0), RATIO_16_9(16 / 9f), RATIO_4_3(4 / 3f);

        final float ratio;

        ScaleRadio(float ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Exactly one of these two is non-null, fixed by the constructor flag; every forwarding method
     * branches on surfaceView.
     */
    private final ScaledSurfaceView surfaceView;
    private final ScaledTextureView textureView;
    private SurfaceListener surfaceListener;
    @Nullable
    private SurfaceHolder surfaceHolder;
    @Nullable
    private Surface surface;

    public CVRenderViewWrapper(Context context, boolean useSurfaceView) {
        if (useSurfaceView) {
            textureView = null;
            surfaceView = new ScaledSurfaceView(context);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Cached before notifying, so setSurfaceListener can replay it to a listener
                    // set later.
                    surfaceHolder = holder;
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceHolderAvailable(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Cleared first, so a listener set after destruction is not handed a dead
                    // holder.
                    surfaceHolder = null;
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceHolderAvailable(null);
                    }
                }
            });
        } else {
            surfaceView = null;
            textureView = new ScaledTextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    // The wrapper creates this Surface from the texture and releases it itself on
                    // destroy.
                    surface = new Surface(texture);
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceAvailable(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    if (surface != null) {
                        // Released and cleared before the listener hears null. Returning true lets
                        // the TextureView release the SurfaceTexture.
                        surface.release();
                        surface = null;
                    }
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceAvailable(null);
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
        }
        // Fills the parent and is centred in it.
        getRenderView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public View getRenderView() {
        return surfaceView != null ? surfaceView : textureView;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (surfaceView != null) {
            surfaceView.setVideoSize(videoWidth, videoHeight);
        } else {
            textureView.setVideoSize(videoWidth, videoHeight);
        }
    }

    public void setScaleRadio(ScaleRadio scaleRadio) {
        if (surfaceView != null) {
            surfaceView.setScaleRadio(scaleRadio);
        } else {
            textureView.setScaleRadio(scaleRadio);
        }
    }

    public void setVisible(boolean visible) {
        getRenderView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 已有画面时立即告诉新的监听者.
     */
    public void setSurfaceListener(SurfaceListener surfaceListener) {
        // The listener must be non-null whenever a holder or surface is cached, because it is
        // called at once. Only the cached value for the current mode can be non-null.
        this.surfaceListener = surfaceListener;
        if (surfaceHolder != null) {
            surfaceListener.onSurfaceHolderAvailable(surfaceHolder);
        }
        if (surface != null) {
            surfaceListener.onSurfaceAvailable(surface);
        }
    }
}
