/*
 * Adds the activity route /others/product_selection for ProductSelectionActivity in group others.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tellenix.ui.activity.ProductSelectionActivity;

import java.util.Map;

/**
 * Routes of group "others" (hand-written in the form arouter-compiler generates).
 */
public class ARouter$$Group$$others implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The group argument equals the first path segment and the key equals the path, so all of
        // them must change together if the route moves.
        atlas.put("/others/product_selection", RouteMeta.build(RouteType.ACTIVITY, ProductSelectionActivity.class, "/others/product_selection", "others", null, -1, -2147483648));
    }
}
