// Stand-in for the Bokecc replay SDK's ReplayPageChange (not served here): the slide shown at a time.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayPageChange {
    private final ReplayPageInfo page;

    public ReplayPageChange(ReplayPageInfo page) {
        this.page = page;
    }

    public String getDocId() {
        return page.getDocId();
    }

    public int getPageNum() {
        return page.getPageNum();
    }

    public String getUrl() {
        return page.getUrl();
    }

    public int getTime() {
        return page.getTime();
    }
}
