/*
 * Lists the course's chapters from the activity-wide VideoClassViewModel in an overlay. A tapped
 * chapter's ID goes back to the view model, and then the overlay pops itself off the back stack.
 * The chapter list and the current chapter are read once, when the view is created, so the list
 * does not follow later changes. The close button and a row tap both leave through close.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.VideoClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在页面上的章节选择：点一个章节即切换并关闭.
 */
public class ChapterSelectionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_overlay_list, container, false);
        ((TextView) view.findViewById(R.id.tv_overlay_title)).setText(R.string.video_select_chapter);
        view.findViewById(R.id.tv_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        final VideoClassViewModel viewModel = ViewModelProviders.of(requireActivity()).get(VideoClassViewModel.class);
        VideoClass videoClass = viewModel.videoClass.getValue();
        // With no course loaded the list is empty, so the overlay shows only its title and close
        // button.
        final List<VideoClass.Chapter> chapters = videoClass == null ? new ArrayList<VideoClass.Chapter>() : videoClass.classBean.chapters;
        final VideoClass.Chapter current = viewModel.currentChapter.getValue();
        RecyclerView recyclerView = view.findViewById(R.id.rv_overlay_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass. The item layout's
                // root must be a TextView for the cast in onBindViewHolder.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_overlay_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final VideoClass.Chapter chapter = chapters.get(position);
                TextView textView = (TextView) holder.itemView;
                textView.setText(chapter.title);
                // Compares by reference, so only the exact Chapter object held in currentChapter
                // is marked selected.
                textView.setSelected(chapter == current);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewModel.selectChapter(chapter.chapterId);
                        close();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return chapters.size();
            }
        });
        return view;
    }

    private void close() {
        // Skips the pop once the fragment is no longer added, for example when a click arrives
        // after it was removed.
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }
}
