// Stand-in for ExoPlayer 2's DefaultRenderersFactory (not served here): the stand-in player renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    /**
     * The context is ignored and no renderers are built, unlike ExoPlayer, which keeps the context
     * to create its renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
