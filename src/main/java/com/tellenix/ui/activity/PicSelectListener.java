package com.tellenix.ui.activity;

import android.net.Uri;

/**
 * 截图列表的操作：点"添加"选一张截图，点删除去掉一张.
 */
interface PicSelectListener {

    void onAddPic();

    void onRemovePic(Uri uri);
}
