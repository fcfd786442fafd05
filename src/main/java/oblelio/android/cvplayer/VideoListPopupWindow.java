/*
 * Shows the playlist in a popup, one numbered title per row. Items without a role type get a lock
 * icon, and the current item is selected and scrolled into view. A row tap goes from the adapter
 * to the popup's onItemClick. That method shows a toast for the current item or a locked one;
 * otherwise it dismisses the popup and passes the tap to the caller's listener.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import java.text.MessageFormat;

import oblelio.android.cvplayer.popup.BaseCenterPopup;
import oblelio.android.cvplayer.util.DensityUtil;
import oblelio.android.cvplayer.util.ToastUtils;

/**
 * 视频列表弹窗
 */
public class VideoListPopupWindow extends BaseCenterPopup implements AdapterView.OnItemClickListener {
    private final RecyclerView recyclerView;
    private final VideoPlaylist videoList;
    private final OnItemClickListener itemClickListener;
    private final VideoListAdapter adapter;


    public VideoListPopupWindow(Context context, VideoPlaylist videoList,
                                OnItemClickListener itemClickListener) {
        super(context);
        inflateLayout(R.layout.cv_popup_window_videolist);
        // The width is 270 dp converted to pixels for the device's density.
        setWidth(DensityUtil.dpToPx(context, 270.0F));

        this.itemClickListener = itemClickListener;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.videoList = videoList;
        // The popup passes itself as the adapter's click listener, so every tap is checked in
        // onItemClick before the outer listener sees it.
        adapter = new VideoListAdapter(videoList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.scrollToPosition(this.videoList.getCurrentIndex());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = view.getContext();
        // The checks run in order. Tapping the current item only shows a toast; a locked item, one
        // whose role type is -1, shows a different toast. Only an allowed item closes the popup.
        if (position == videoList.getCurrentIndex()) {
            ToastUtils
                    .showToast(context, view.getResources().getString(R.string.cv_current_video_is_playing));
        } else if (!videoList.getItem(position).hasRoleType()) {
            ToastUtils
                    .showToast(context, view.getResources().getString(R.string.cv_no_play_role));
        } else {
            // The popup is dismissed before the outer listener runs.
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    private static class VideoItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        VideoItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
        }
    }

    private static class VideoListAdapter extends RecyclerView.Adapter {
        private final OnItemClickListener itemClickListener;
        private final VideoPlaylist videoList;

        public VideoListAdapter(VideoPlaylist videoList, OnItemClickListener itemClickListener) {
            this.videoList = videoList;
            this.itemClickListener = itemClickListener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVideoItem(((VideoItemViewHolder) holder), position);
        }

        public VideoListPopupWindow.VideoItemViewHolder createItemViewHolder(ViewGroup parent,
                                                                             int viewType) {
            return new VideoItemViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cv_item_video_list, parent, false));
        }

        public void bindVideoItem(VideoItemViewHolder holder, int i) {
            // The position is read from the holder at bind time and captured by the click
            // listener, so a tap reports the position the row had when it was last bound.
            final int position = holder.getAdapterPosition();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // parent is null for taps from this adapter, and the id passed is the
                        // position itself.
                        itemClickListener
                                .onItemClick(null, holder.itemView, position, position);
                    }
                }
            });
            VideoItem videoItem = videoList.getItem(position);
            // Titles are numbered from 1, so position 0 with title Intro shows as 1.Intro.
            // MessageFormat groups large numbers by locale, so position 999 shows as 1,000.Title
            // in an English locale.
            holder.titleView.setText(MessageFormat.format("{0}.{1}", position + 1, videoItem.getTitle()));
            holder.titleView
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            videoItem.hasRoleType() ? 0 : R.drawable.cv_item_locked, 0);
            // Only the row at the playlist's current index is drawn as selected.
            holder.titleView.setSelected(position == videoList.getCurrentIndex());
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }
}
