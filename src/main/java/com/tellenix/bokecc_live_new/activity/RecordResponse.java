/*
 * Parsed reply of the class-record request; @Keep preserves the field name.
 */
package com.tellenix.bokecc_live_new.activity;

import android.support.annotation.Keep;

@Keep
class RecordResponse {
    public String code;
}
