/*
 * Registers PageUriHandler as a provider route at /uri/old_handler in group uri.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tellenix.contract_impl.PageUriHandler;

import java.util.Map;

/**
 * Routes of group "uri" (hand-written in the form arouter-compiler generates).
 */
public class ARouter$$Group$$uri implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // EscodeApplication.onCreate registers this group last, after the old application's
        // attach.
        atlas.put("/uri/old_handler", RouteMeta.build(RouteType.PROVIDER, PageUriHandler.class, "/uri/old_handler", "uri", null, -1, -2147483648));
    }
}
