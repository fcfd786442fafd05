/*
 * Fills the route map for group basic_function with one activity route, WelcomeActivity, and three
 * provider routes: the OkHttp client provider, the old application and the web view provider.
 * Every entry is keyed by its own path, so the order of the puts does not matter and a repeated
 * path would replace the earlier entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tellenix.contract_impl.ESWebViewProvider;
import com.tellenix.contract_impl.OKHttpClientProviderImpl;
import com.tellenix.contract_impl.OldApplicationImpl;
import com.tellenix.ui.activity.WelcomeActivity;

import java.util.Map;

/**
 * Routes of group "basic_function" (hand-written in the form arouter-compiler generates).
 */
public class ARouter$$Group$$basic_function implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each path starts with /basic_function/ and repeats that name as the group argument,
        // which keeps every entry in the group it is registered under.
        atlas.put("/basic_function/welcome", RouteMeta.build(RouteType.ACTIVITY, WelcomeActivity.class, "/basic_function/welcome", "basic_function", null, -1, -2147483648));
        atlas.put("/basic_function/okhttp_provider", RouteMeta.build(RouteType.PROVIDER, OKHttpClientProviderImpl.class, "/basic_function/okhttp_provider", "basic_function", null, -1, -2147483648));
        atlas.put("/basic_function/old_application", RouteMeta.build(RouteType.PROVIDER, OldApplicationImpl.class, "/basic_function/old_application", "basic_function", null, -1, -2147483648));
        atlas.put("/basic_function/webview_provider", RouteMeta.build(RouteType.PROVIDER, ESWebViewProvider.class, "/basic_function/webview_provider", "basic_function", null, -1, -2147483648));
    }
}
