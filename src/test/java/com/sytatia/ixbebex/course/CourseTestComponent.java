/*
 * Wraps the app's real AppComponent so CourseFragmentTest can steer the course page. Every getter
 * delegates to the kept instance, with two exceptions. The info bridge counts product reads and
 * serves order and record-change events from subjects the test pushes into. The Retrofit builder
 * gets a client whose interceptor fails every request while offline is set. install needs the
 * Application to exist, because it obtains the real component first; uninstall only clears the
 * test hook.
 */
package com.sytatia.ixbebex.course;

import android.content.Context;
import android.support.v4.util.Pair;

import com.sytatia.escode.AppTestSupport;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.AppRuntimeRecorder;
import com.tellenix.contract.IAppDynamicConfig;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IAppUpdateComponent;
import com.tellenix.contract.IESUriHandler;
import com.tellenix.contract.IOldApplication;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.IShareComponent;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.IWebViewProvider;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.contract.debug.IDebugFunction;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The app's own component, seen through: order and record-change streams the test drives, and a
 * switch that takes the network away.
 */
class CourseTestComponent extends AppComponent {
    final AppComponent app;
    final PublishSubject<IOrderManager.IOrderInfo> orders = PublishSubject.create();
    final PublishSubject<Collection<String>> recordChanges = PublishSubject.create();
    /**
     * Volatile because the interceptor reads it on OkHttp's threads while the test flips it on the
     * main thread.
     */
    volatile boolean offline;
    /**
     * Read by the test after events; volatile makes increments from other threads visible to it.
     */
    volatile int productReads;

    static CourseTestComponent install() throws Exception {
        // Obtained before the cached field is cleared, so the wrapper delegates to the app's own
        // instance rather than to itself.
        AppComponent app = AppComponent.obtain(AppTestSupport.app());
        Field single = AppComponent.class.getDeclaredField("APP_COMPONENT");
        single.setAccessible(true);
        // Clears the cached singleton before testAppComponent is set. The tests rely on the page
        // then getting this wrapper, not the instance cached earlier.
        single.set(null, null);
        CourseTestComponent component = new CourseTestComponent(app);
        AppComponent.testAppComponent = component;
        return component;
    }

    static void uninstall() {
        AppComponent.testAppComponent = null;
    }

    private CourseTestComponent(AppComponent app) {
        this.app = app;
    }

    private final IAppInfoBridge bridge = new IAppInfoBridge() {
        // Fetched from the real component on every call rather than cached.
        private IAppInfoBridge app() { return app.getAppInfoBridge(); }
        public IProductInfoManager.IProductInfo getProductInfo() { productReads++; return app().getProductInfo(); }
        public IUserInfoManager.IUserInfo getUserInfo() { return app().getUserInfo(); }
        public boolean hadSelectedProduct() { return app().hadSelectedProduct(); }
        public Observable<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> observeUserAndProduct() { return app().observeUserAndProduct(); }
        public Observable<IUserPermissionManager.IUserPermission> observeUserPermission() { return app().observeUserPermission(); }
        public Observable<ICourseDataManager.IVideoRecorderInfo> queryLastVideoRecordInfo() { return app().queryLastVideoRecordInfo(); }
        // The real record-change and order streams are never passed on, so only the test's onNext
        // calls reach the page.
        public Observable<Collection<String>> obVideoRecorderUnitChange() { return recordChanges; }
        public Observable<IOrderManager.IOrderInfo> observeOrderInfo() { return orders; }
    };

    @Override
    public Retrofit.Builder getRetrofitBuilder() {
        // Builds a fresh client on every call, derived from the app's client through newBuilder so
        // it keeps the app's settings. The flag is checked on each request, so flipping offline
        // takes effect without a rebuild. The thrown IOException reaches Retrofit as a failed
        // call.
        OkHttpClient client = app.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (offline) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build();
        return app.getRetrofitBuilder().client(client);
    }

    @Override public IAppInfoBridge getAppInfoBridge() { return bridge; }
    @Override public IPageNavigator getPageNavigator() { return app.getPageNavigator(); }
    @Override public Context getContext() { return app.getContext(); }
    /**
     * Left unwrapped, so requests made with this client ignore offline.
     */
    @Override public OkHttpClient getOkHttpClient() { return app.getOkHttpClient(); }
    @Override public IAppStaticConfig getAppStaticConfig() { return app.getAppStaticConfig(); }
    @Override public IAppDynamicConfig getAppDynamicConfig() { return app.getAppDynamicConfig(); }
    @Override public IAppUpdateComponent getAppUpdateComponent() { return app.getAppUpdateComponent(); }
    @Override public IDebugFunction getDebugFunction() { return app.getDebugFunction(); }
    @Override public IShareComponent getShareComponent() { return app.getShareComponent(); }
    @Override public IESUriHandler getESUriHandler() { return app.getESUriHandler(); }
    @Override public AppRuntimeRecorder getAppRuntimeRecorder() { return app.getAppRuntimeRecorder(); }
    @Override public IOldApplication getOldApplication() { return app.getOldApplication(); }
    @Override public IWebViewProvider getWebViewProvider() { return app.getWebViewProvider(); }
    @Override public ITopicDataBridge getTopicDataBridge() { return app.getTopicDataBridge(); }
}
