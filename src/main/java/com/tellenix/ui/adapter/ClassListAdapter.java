/*
 * Shows downloaded video classes as rows of item_video_download_class, each showing the class name
 * with a click handler that passes the row's VideoDownloadedClass to the registered
 * OnClassClickListener.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.video.model.VideoDownloadedClass;
import com.sytatia.escode.R;

public class ClassListAdapter extends BaseQuickAdapter<VideoDownloadedClass, BaseViewHolder> {
    /**
     * The listener is read when a click happens, so one set after rows are bound still receives
     * clicks; while it is null, clicks do nothing.
     */
    OnClassClickListener listener;

    public void setOnClassClickListener(OnClassClickListener listener) {
        this.listener = listener;
    }

    public ClassListAdapter() {
        super(R.layout.item_video_download_class);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoDownloadedClass videoDownloadedClass) {
        convertClass(holder, videoDownloadedClass);
    }

    protected void convertClass(BaseViewHolder holder, final VideoDownloadedClass videoClass) {
        TextView view = holder.getView(R.id.tv_class_name);
        view.setText(videoClass.className);
        // Each bind installs a new click handler that captures this row's class, so a recycled row
        // reports the class it was last bound to.
        holder.getView(R.id.rl_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClassClick(videoClass);
                }
            }
        });
    }


    public interface OnClassClickListener {
        void onClassClick(VideoDownloadedClass videoClass);
    }
}
