/*
 * Lists download states, each pairing a numeric state code with a label string and an icon, and
 * maps stored codes back to states. Finished reuses the downloading icon, and Canceled reuses the
 * error icon.
 */
package com.tellenix.enumerate;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.sytatia.escode.R;

public enum DownloadStatus {
    Waiting(100, R.string.DownloadStatus_Wait, R.drawable.ic_downloadstatus_wait),
    Downloading(200, R.string.DownloadStatus_Downloading, R.drawable.ic_downloadstatus_downloading),
    Paused(300, R.string.DownloadStatus_Pause, R.drawable.ic_downloadstatus_pause),
    Finished(400, R.string.DownloadStatus_Finish, R.drawable.ic_downloadstatus_downloading),
    Error(-100, R.string.DownloadStatus_Error, R.drawable.ic_downloadstatus_error),
    Canceled(410, R.string.DownloadStatus_Cancel, R.drawable.ic_downloadstatus_error),
    ;

    private final int stateCode;
    @StringRes
    private final int strRes;
    @DrawableRes
    private final int drawbleRes;

    DownloadStatus(int stateCode, int strRes, int drawbleRes) {
        this.stateCode = stateCode;
        this.strRes = strRes;
        this.drawbleRes = drawbleRes;
    }

    public int getStateCode() {
        return stateCode;
    }

    @StringRes
    public int getStrRes() {
        return strRes;
    }

    @DrawableRes
    public int getDrawbleRes() {
        return drawbleRes;
    }

    /**
     * Scans values() in declaration order, and an unmatched code falls back to Error. For example,
     * 300 gives Paused, while 999 gives Error, the same result as Error's own code -100.
     */
    public static DownloadStatus convertFromStatusCode(int statusCode) {
        final DownloadStatus [] candidates = values();
        for(DownloadStatus candidate: candidates) {
            if (statusCode == candidate.stateCode) {
                return candidate;
            }
        }
        return Error;
    }
}
