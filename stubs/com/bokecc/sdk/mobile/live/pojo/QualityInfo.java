// Stand-in for the Bokecc live SDK's QualityInfo (not served here): one quality of the live stream.
package com.bokecc.sdk.mobile.live.pojo;

public class QualityInfo {
    private final int quality;
    private final String desc;

    public QualityInfo(int quality, String desc) {
        this.quality = quality;
        this.desc = desc;
    }

    public int getQuality() {
        return quality;
    }

    public String getDesc() {
        return desc;
    }
}
