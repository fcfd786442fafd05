/*
 * Adds one activity route: /bokecc_live_new/live_room opens LiveActivity, filed under group
 * bokecc_live_new with no parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tellenix.bokecc_live_new.activity.LiveActivity;

import java.util.Map;

/**
 * Routes of group "bokecc_live_new" (hand-written in the form arouter-compiler generates).
 */
public class ARouter$$Group$$bokecc_live_new implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key and the path argument must stay the same string, or the lookup key and the
        // recorded path disagree.
        atlas.put("/bokecc_live_new/live_room", RouteMeta.build(RouteType.ACTIVITY, LiveActivity.class, "/bokecc_live_new/live_room", "bokecc_live_new", null, -1, -2147483648));
    }
}
