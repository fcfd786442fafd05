/*
 * Binds the views of VideoDownloadViewHolder: the constructor looks up the four views by id in
 * source and assigns them to the holder's fields, and unbind clears those fields again.
 */
package com.tellenix.page.videoclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class VideoDownloadViewHolder_ViewBinding implements Unbinder {
    private VideoDownloadViewHolder target;

    @UiThread
    public VideoDownloadViewHolder_ViewBinding(VideoDownloadViewHolder target, View source) {
        this.target = target;

        // Required lookups throw, naming the field in the message, when the id is absent from the
        // layout.
        target.mLlVideoItem = Utils.findRequiredView(source, R.id.ll_video_list_item, "field 'mLlVideoItem'");
        target.mTvCentre = Utils.findRequiredViewAsType(source, R.id.tv_centre, "field 'mTvCentre'", TextView.class);
        target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
        target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoDownloadViewHolder target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlVideoItem = null;
        target.mTvCentre = null;
        target.mIvStatus = null;
        target.mTvFileSize = null;
    }
}
