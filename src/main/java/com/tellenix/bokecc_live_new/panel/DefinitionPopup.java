/*
 * A landscape popup for choosing quality and line, built entirely on SettingMorePopup. Callers
 * pass both lists through setQualitiesAndSources, register a listener and mark the current line.
 * The listener is adapted onto the parent's SettingSelectListener, so selections arrive as either
 * a QualityInfo or a SourceEntity with its list position.
 */
package com.tellenix.bokecc_live_new.panel;

import android.content.Context;

import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.tellenix.bokecc_live_new.module.SourceEntity;

import java.util.List;

/**
 * 横屏的清晰度和线路选择，与竖屏的更多设置相同
 */
public class DefinitionPopup extends SettingMorePopup {

    public interface OnSourceSelectListener {
        void onQualitySelected(QualityInfo qualityInfo, int position);

        void onSourceSelected(SourceEntity source, int position);
    }

    public DefinitionPopup(Context context) {
        super(context);
    }

    public void setQualitiesAndSources(List<QualityInfo> qualities, List<SourceEntity> sources) {
        // Both lists go to the parent in one call, so one list can't be updated without passing
        // the other again.
        setData(qualities, sources);
    }

    public void setOnSourceSelectListener(final OnSourceSelectListener listener) {
        // Each selection is forwarded unchanged; a null listener causes a NullPointerException on
        // the first selection, not at registration.
        setSelectListener(new SettingSelectListener() {
            @Override
            public void onQualitySelected(QualityInfo qualityInfo, int pos) {
                listener.onQualitySelected(qualityInfo, pos);
            }

            @Override
            public void onSourceSelected(SourceEntity sourceEntity, int pos) {
                listener.onSourceSelected(sourceEntity, pos);
            }
        });
    }

    public void setCurrentSource(int source) {
        // The argument is a position in the sources list, passed straight to the parent's
        // highlight.
        updateSelection(source);
    }
}
