/*
 * Binds a VideoItemListViewHolder's views with Butterknife. The constructor finds each required
 * view in the item layout and assigns it to the holder's fields. It also sends container clicks to
 * onViewClicked. unbind undoes all of this once.
 */
package com.tellenix.page.videoclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class VideoItemListViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings are already gone.
     */
    private VideoItemListViewHolder target;

    /**
     * Keeps the clickable container so that unbind can remove its click listener.
     */
    private View view2131230900;

    @UiThread
    public VideoItemListViewHolder_ViewBinding(final VideoItemListViewHolder target, View source) {
        this.target = target;

        View view;
        // A required view missing from the layout fails here, with the field named in the message,
        // instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.video_list_container, "field 'videoListContainer' and method 'onViewClicked'");
        target.videoListContainer = Utils.castView(view, R.id.video_list_container, "field 'videoListContainer'", RelativeLayout.class);
        view2131230900 = view;
        // The debouncing listener drops clicks that follow too quickly after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.ivPlayState = Utils.findRequiredViewAsType(source, R.id.iv_play_state, "field 'ivPlayState'", ImageView.class);
        target.imageExamUrl = Utils.findRequiredViewAsType(source, R.id.image_exam_url, "field 'imageExamUrl'", ImageView.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
        target.tvVideoInfo = Utils.findRequiredViewAsType(source, R.id.tv_video_info, "field 'tvVideoInfo'", TextView.class);
        target.tvDownloadInfo = Utils.findRequiredViewAsType(source, R.id.tv_download_info, "field 'tvDownloadInfo'", TextView.class);
        target.tvVideoProgress = Utils.findRequiredViewAsType(source, R.id.tv_video_progress, "field 'tvVideoProgress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoItemListViewHolder target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoListContainer = null;
        target.ivPlayState = null;
        target.imageExamUrl = null;
        target.tvVideoTitle = null;
        target.tvVideoInfo = null;
        target.tvDownloadInfo = null;
        target.tvVideoProgress = null;

        view2131230900.setOnClickListener(null);
        view2131230900 = null;
    }
}
