/*
 * Registers TopicDataBridgeImpl as a provider route at /bridge/topicdata_bridge, so the path
 * yields an object instance instead of starting a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tellenix.contract_impl.TopicDataBridgeImpl;

import java.util.Map;

/**
 * Routes of group "bridge" (hand-written in the form arouter-compiler generates).
 */
public class ARouter$$Group$$bridge implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // EscodeApplication adds this group after the old application's attach.
        atlas.put("/bridge/topicdata_bridge", RouteMeta.build(RouteType.PROVIDER, TopicDataBridgeImpl.class, "/bridge/topicdata_bridge", "bridge", null, -1, -2147483648));
    }
}
