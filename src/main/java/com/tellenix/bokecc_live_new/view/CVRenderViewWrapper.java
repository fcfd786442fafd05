/*
 * Picks a SurfaceView-based or TextureView-based render view once, at construction, and exposes it
 * as a plain View. ScaleRadio holds a reference aspect ratio as a float.
 */
package com.tellenix.bokecc_live_new.view;

import android.content.Context;
import android.view.View;

/**
 * 视频画面：按参数用 SurfaceView 或 TextureView.
 */
public class CVRenderViewWrapper {

    /**
     * 画面的参考宽高比.
     */
    public enum ScaleRadio {
        /**
         * 16 / 9f is about 1.778. The f keeps the division in floating point; with 16 / 9 in
         * integers it would be 1.
         */
        RADIO_16_9(16 / 9f);

        final float scaleRadio;

        ScaleRadio(float scaleRadio) {
            this.scaleRadio = scaleRadio;
        }
    }

    private final View view;

    public CVRenderViewWrapper(Context context, boolean useSurfaceView) {
        view = useSurfaceView ? new SurfaceRenderView(context) : new TextureRenderView(context);
    }

    public View getView() {
        return view;
    }

    public void setVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
