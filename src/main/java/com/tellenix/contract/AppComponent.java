/*
 * Declares the app-wide Dagger component, built from AppModule, whose accessors expose shared
 * services. The constructor records the first instance and rejects any second one. getInstance and
 * obtain both return testAppComponent when a test has set it. Otherwise getInstance reads the
 * recorded instance, while obtain asks the application context for it under this class's name.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.debug.IDebugFunction;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.Validate;

import retrofit2.Retrofit;

// Keep 与Proguard的混淆有关
@Keep
@Component(modules = AppModule.class)
@Singleton
public abstract class AppComponent {

    /**
     * The first constructed instance, written once under the class lock.
     */
    private static AppComponent APP_COMPONENT;

    /**
     * 单元测试用来注入特定Mock对象的
     */
    @VisibleForTesting
    public static AppComponent testAppComponent;

    /**
     * 在构造函数中做检查，防止重复构建。
     */
    public AppComponent() {
        //只约束本类
        synchronized (AppComponent.class) {
            // A second construction throws RuntimeException, so only one component can be built
            // while this class is loaded.
            if (APP_COMPONENT != null) {
                throw new RuntimeException("这个类已经初始化过了，不需要重复初始化");
            } else {
                APP_COMPONENT = this;
            }
        }
    }

    @Deprecated
    public static AppComponent getInstance() {
        if (testAppComponent != null) {
            return testAppComponent;
        } else {
            // The lock covers only the null check; calling this before the component is built
            // throws NullPointerException.
            synchronized (AppComponent.class) {
                if (APP_COMPONENT == null) {
                    throw new NullPointerException("AppComponent 必须在Application前面初始化");
                }
            }
            return APP_COMPONENT;
        }
    }

    @NonNull
    public static AppComponent obtain(Context context) {
        if (testAppComponent != null) {
            return testAppComponent;
        } else {
            // This works only if the application context returns the component from
            // getSystemService for this key. Otherwise Validate.notNull throws
            // NullPointerException, and an object of another type fails the cast.
            final Object appComponent = context.getApplicationContext().getSystemService(AppComponent.class.getName());
            Validate.notNull(appComponent);
            return (AppComponent) appComponent;
        }
    }

    /**
     * Dagger implements these accessors from the AppModule bindings.
     */
    public abstract Context getContext();

    public abstract Retrofit.Builder getRetrofitBuilder();

    public abstract OkHttpClient getOkHttpClient();

    public abstract IAppStaticConfig getAppStaticConfig();

    public abstract IAppDynamicConfig getAppDynamicConfig();

    public abstract IAppUpdateComponent getAppUpdateComponent();

    /**
     * Can be null, matching the debug-function factory, whose get() has no null check.
     */
    @Nullable
    public abstract IDebugFunction getDebugFunction();

    public abstract IPageNavigator getPageNavigator();

    public abstract IShareComponent getShareComponent();

    public abstract IESUriHandler getESUriHandler();

    public abstract AppRuntimeRecorder getAppRuntimeRecorder();

    public abstract IOldApplication getOldApplication();

    public abstract IWebViewProvider getWebViewProvider();

    public abstract ITopicDataBridge getTopicDataBridge();

    public abstract IAppInfoBridge getAppInfoBridge();
}
