/*
 * Stacks a document view and a video render view in one frame and arranges them by a VideoDocType.
 * One child fills the frame and the other sits in a small box at the bottom; that box is shown
 * only for the two modes whose showAll is true. setVideoDocType stores the mode and relays out
 * only when it changes. setVisible either hides both children or re-applies the current mode. The
 * small box's layout params can be replaced at any time and apply to whichever view is currently
 * small.
 */
package com.tellenix.bokecc_live_new.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CVVideoDocContainer extends FrameLayout {
    private final CVRenderViewWrapper cvRenderViewWrapper;
    private final BokeccDocView docView;

    /**
     * 视频和PPT的显示模式。
     */
    public enum VideoDocType {
        /**
         * 隐藏PPT，放大视频到全屏
         */
        ONLY_VIDEO(false),
        /**
         * 视频大屏，PPT小屏
         */
        VIDEO_LARGE_DOC_SMALL(true),
        /**
         * PPT大屏，视频小屏
         */
        DOC_LARGE_VIDEO_SMALL(true),
        /**
         * 隐藏视频，放大ppt到全屏
         */
        ONLY_DOC(false);

        VideoDocType(boolean showAll) {
            this.showAll = showAll;
        }

        /**
         * True when both views show, with the small one overlaid on the full one; false hides the
         * small view.
         */
        public boolean showAll = false;
    }

    private View displayView, smallView;
    /**
     * Plain LayoutParams sizes are raw pixels, so this is 160 by 240 px; with only BOTTOM set,
     * FrameLayout also anchors it at the left edge.
     */
    private FrameLayout.LayoutParams smallViewLayoutParams = new LayoutParams(160, 240,
            Gravity.BOTTOM);
    private FrameLayout.LayoutParams fullViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

    /**
     * 设置小屏的布局参数。
     *
     * @param params 小屏布局参数。
     */
    public void setSmallViewLayoutParams(FrameLayout.LayoutParams params) {
        this.smallViewLayoutParams = params;
        // The constructor's first layout sets smallView, so after construction new params take
        // effect immediately and the view is raised again.
        if (smallView != null) {
            smallView.setLayoutParams(smallViewLayoutParams);
            smallView.bringToFront();
        }
    }

    private VideoDocType videoDocType;

    public CVVideoDocContainer(@NonNull Context context) {
        this(context, null);
    }

    public CVVideoDocContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVVideoDocContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        docView = new BokeccDocView(context);
        cvRenderViewWrapper = new CVRenderViewWrapper(context, true);

        //视频View最后添加，叠加在最上面
        addView(docView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(cvRenderViewWrapper.getView());

        // videoDocType is still null here, so this call always passes the change check and
        // performs the first layout.
        setVideoDocType(VideoDocType.ONLY_VIDEO);
    }

    /**
     * 设置显示模式。
     *
     * @param videoDocType 显示模式。
     */
    public void setVideoDocType(VideoDocType videoDocType) {
        // Passing the current mode again does nothing, so no relayout or visibility reset happens.
        if (this.videoDocType != videoDocType) {
            this.videoDocType = videoDocType;
            layoutViews(videoDocType);
        }
    }

    private void layoutViews(VideoDocType videoDocType) {
        // Example: DOC_LARGE_VIDEO_SMALL puts the document full-size and the video in the small
        // box. ONLY_VIDEO uses the same placement as VIDEO_LARGE_DOC_SMALL and differs only in
        // hiding the small view below.
        if (videoDocType == VideoDocType.DOC_LARGE_VIDEO_SMALL) {
            //PPT大屏，视频小屏
            displayView = docView;
            smallView = cvRenderViewWrapper.getView();
        } else if (videoDocType == VideoDocType.VIDEO_LARGE_DOC_SMALL) {
            //视频大屏，PPT小屏
            displayView = cvRenderViewWrapper.getView();
            smallView = docView;
        } else if (videoDocType == VideoDocType.ONLY_VIDEO) {
            displayView = cvRenderViewWrapper.getView();
            smallView = docView;
        } else if (videoDocType == VideoDocType.ONLY_DOC) {
            displayView = docView;
            smallView = cvRenderViewWrapper.getView();
        }
        displayView.setLayoutParams(fullViewLayoutParams);
        displayView.setVisibility(VISIBLE);

        smallView.setLayoutParams(smallViewLayoutParams);
        // Reorders children so the small view draws over the full one, regardless of the order
        // they were added in.
        smallView.bringToFront();
        if (videoDocType.showAll) {
            smallView.setVisibility(VISIBLE);
        } else {
            smallView.setVisibility(GONE);
        }
    }

    public VideoDocType getVideoDocType() {
        return videoDocType;
    }

    public CVRenderViewWrapper getCvRenderViewWrapper() {
        return cvRenderViewWrapper;
    }

    public BokeccDocView getDocView() {
        return docView;
    }


    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Hiding acts on both children directly; showing again re-runs layoutViews, which restores
        // their placement and visibility from the stored mode.
        if (!visible) {
            cvRenderViewWrapper.setVisible(false);
            docView.setVisibility(GONE);
        } else {
            layoutViews(getVideoDocType());
        }
    }

}
