/*
 * Shows downloaded videos for one class id. start packs the id into the intent, and onCreate reads
 * it back, sets the layout, binds the views and runs initViews. initViews styles the status bar,
 * wires the toolbar back button and edit menu, shows free storage, and adds a
 * VideoDownloadedFragmentNew under a fixed tag. The menu handler toggles the item title and
 * forwards each tap to that fragment, which it finds again by the same tag.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.VideoDownloadedFragmentNew;
import com.tellenix.video.download.VideoDownloadManager;
import com.sytatia.escode.R;

public class VideoDownloadedActivity extends BaseActivity {
    /**
     * Intent extra key that start writes and onCreate reads, so both sides must use this constant.
     */
    private static final String CLASS_ID_KEY = "class_id";
    private static final String DOWNLOADED_FRAGMENT_TAG = "downloadedFragment";
    @BindView(R.id.tv_free_space)
    TextView mTvFreeSpace;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    private String classId;
    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, VideoDownloadedActivity.class);
        intent.putExtra(CLASS_ID_KEY, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews because the fragment is created with this id; it is null if the
        // activity was started without the extra.
        classId = getIntent().getStringExtra(CLASS_ID_KEY);
        setContentView(R.layout.activity_video_downloaded);
        // Binding must follow setContentView, because the views live in that layout, and precede
        // initViews, which uses toolbar and mTvFreeSpace.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // setStatusBarColor exists only from API 21, so older devices keep the default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#f4f4f4"));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_action_mode_edit);

        toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Switches the title between the two labels on each tap, then forwards the tap to
                // the fragment whatever the new title is.
                if (item.getTitle().equals("编辑")) {
                    item.setTitle("取消");
                } else {
                    item.setTitle("编辑");
                }
                // Found by the tag used when it was added below.
                Fragment fragment =
                        getSupportFragmentManager().findFragmentByTag(DOWNLOADED_FRAGMENT_TAG);
                if (null != fragment) {
                    if (fragment instanceof VideoDownloadedFragmentNew) {
                        ((VideoDownloadedFragmentNew) fragment).onToolBarDelClick();
                    }
                }
                return true;
            }
        });
        showSdcardSpace();

        // The tag must match the lookup in the menu handler above. A recreated activity keeps the
        // restored fragment.
        if (getSupportFragmentManager().findFragmentByTag(DOWNLOADED_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container,
                    VideoDownloadedFragmentNew.newInstance(classId), DOWNLOADED_FRAGMENT_TAG).commit();
        }
    }



    public void showSdcardSpace() {
        // The free space in bytes is turned into a readable size by Formatter and appended to the
        // label string.
        long freeSpace = VideoDownloadManager.getInstance().getSdCradFreeSpace4VideoDownload();
        String strFreeSpace = Formatter.formatFileSize(mTvFreeSpace.getContext(), freeSpace);
        mTvFreeSpace.setText(getString(R.string.freeSpace) + strFreeSpace);
    }

}
