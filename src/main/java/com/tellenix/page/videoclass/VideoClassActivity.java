/*
 * Hosts VideoClassFragment full-screen, passing on the class ID and optional chapter ID from the
 * launch intent.
 */
package com.tellenix.page.videoclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tellenix.ui.activity.base.BaseActivity;

/**
 * 实录课程页：整页放 VideoClassFragment.
 */
public class VideoClassActivity extends BaseActivity {
    static final String EXTRA_CLASS_ID = "class_id";
    static final String EXTRA_CHAPTER_ID = "chapter_id";

    /**
     * A null chapterId is stored as a null extra and read back as null.
     */
    public static void start(Context context, String classId, @Nullable String chapterId) {
        Intent intent = new Intent(context, VideoClassActivity.class)
                .putExtra(EXTRA_CLASS_ID, classId)
                .putExtra(EXTRA_CHAPTER_ID, chapterId);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, VideoClassFragment.newInstance(getIntent().getStringExtra(EXTRA_CLASS_ID), getIntent().getStringExtra(EXTRA_CHAPTER_ID)))
                    .commit();
        }
    }
}
