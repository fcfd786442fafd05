package com.tellenix.ui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * 应用中弹层的基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
