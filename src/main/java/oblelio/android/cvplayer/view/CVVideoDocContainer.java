/*
 * Stacks a document view and a video render view in one FrameLayout and arranges them by
 * VideoDocType. One view fills the container; the other uses the small layout params and is
 * brought to the front. The type's showAll flag decides whether the small view is shown, so the
 * two ONLY_ types keep it GONE. The current type is stored so setVisible can restore the
 * arrangement after hiding.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ixbebex.bokecc.liverecord.BokeccDocView;

public class CVVideoDocContainer extends FrameLayout {


    private View largeView;
    private View smallView;
    /**
     * LayoutParams sizes are in pixels, so the small view defaults to 160 by 240 pixels, anchored
     * to the bottom.
     */
    private LayoutParams smallLayoutParams = new LayoutParams(160, 240, Gravity.BOTTOM);
    private LayoutParams largeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);


    public CVVideoDocContainer(@NonNull Context context) {
        this(context, null);
    }

    public CVVideoDocContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setSmallViewLayoutParams(LayoutParams smallLayoutParams) {
        this.smallLayoutParams = smallLayoutParams;
        // Applies at once to the current small view. Later applyDocType calls also use these
        // params for whichever view becomes small.
        if (smallView != null) {
            smallView.setLayoutParams(this.smallLayoutParams);
            smallView.bringToFront();
        }
    }

    private final CVRenderViewWrapper renderViewWrapper;

    private final BokeccDocView docView;


    public CVVideoDocContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        docView = new BokeccDocView(context);
        renderViewWrapper = new CVRenderViewWrapper(context, true);

        addView(docView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(renderViewWrapper.getRenderView());
        // docType is still null at this point, so the equality check in setVideoDocType passes and
        // the first arrangement is applied.
        setVideoDocType(VideoDocType.ONLY_VIDEO);
    }


    public void setVideoDocType(VideoDocType videoDocType) {
        // Setting the current type again does nothing, so it cannot restore children hidden by
        // setVisible(false); setVisible(true) restores them.
        if (docType == videoDocType) {
            return;
        }
        docType = videoDocType;
        applyDocType(videoDocType);
    }

    /**
     * ONLY_VIDEO and VIDEO_LARGE_DOC_SMALL assign the same roles and differ only in showAll. The
     * same holds for ONLY_DOC and DOC_LARGE_VIDEO_SMALL.
     */
    private void applyDocType(VideoDocType videoDocType) {
        if (videoDocType == VideoDocType.DOC_LARGE_VIDEO_SMALL) {
            largeView = docView;
            smallView = renderViewWrapper.getRenderView();
        } else if (videoDocType == VideoDocType.VIDEO_LARGE_DOC_SMALL) {
            largeView = renderViewWrapper.getRenderView();
            smallView = docView;

        } else if (videoDocType == VideoDocType.ONLY_VIDEO) {
            largeView = renderViewWrapper.getRenderView();
            smallView = docView;
        } else if (videoDocType == VideoDocType.ONLY_DOC) {
            largeView = docView;
            smallView = renderViewWrapper.getRenderView();
        }
        this.largeView.setLayoutParams(largeLayoutParams);
        this.largeView.setVisibility(View.VISIBLE);
        this.smallView.setLayoutParams(smallLayoutParams);
        // Both views share one frame, so this puts the small view above the large one in drawing
        // order.
        this.smallView.bringToFront();
        if (videoDocType.showAll) {
            this.smallView.setVisibility(View.VISIBLE);
        } else {
            this.smallView.setVisibility(View.GONE);
        }
    }


    private VideoDocType docType;

    public VideoDocType getVideoDocType() {
        return docType;
    }

    public CVRenderViewWrapper getCvRenderViewWrapper() {
        return renderViewWrapper;
    }

    public BokeccDocView getDocView() {
        return docView;
    }

    public void setVisible(boolean visible) {
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            this.renderViewWrapper.setVisible(false);
            this.docView.setVisibility(View.GONE);
        } else {
            // Hiding set the doc view to GONE and hid the render wrapper, so the stored type is
            // reapplied to restore each child's visibility.
            applyDocType(getVideoDocType());
        }
    }


    public enum VideoDocType {
        ONLY_VIDEO(false),
        VIDEO_LARGE_DOC_SMALL(true),
        DOC_LARGE_VIDEO_SMALL(true),
        ONLY_DOC(false);

        VideoDocType(boolean showAll) {
            this.showAll = showAll;
        }

        public boolean showAll;
    }
}
