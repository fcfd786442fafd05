/*
 * Holds a name with a selected flag in public fields; the Keep annotation stops code shrinkers
 * from removing or renaming it.
 */
package com.tellenix.bokecc_live_new.module;

import android.support.annotation.Keep;

@Keep
public class SourceEntity {
    public String name;
    public boolean isSelect;

    public SourceEntity(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }
}
