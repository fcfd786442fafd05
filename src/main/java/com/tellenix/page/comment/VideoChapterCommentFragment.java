/*
 * Shows a video chapter's discussion tab by inflating its layout without attaching it to the
 * container; no data is loaded in the shown code.
 */
package com.tellenix.page.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytatia.escode.R;

/**
 * "讨论"页：本章节的讨论，没有时显示空提示.
 */
public class VideoChapterCommentFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_chapter_comment_fragment, container, false);
    }
}
