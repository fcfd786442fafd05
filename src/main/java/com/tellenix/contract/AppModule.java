/*
 * Dagger module that supplies the application graph. It keeps the application Context, creates
 * local implementations for configuration, navigation and app info, and looks up services from
 * other modules in ARouter by route path. Methods marked @Singleton are cached by the component,
 * while the unscoped ARouter lookups run again on every request. The network chain goes from
 * IOkHttpProvider to a singleton OkHttpClient to a fresh Retrofit.Builder.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.debug.IDebugFunction;
import com.tellenix.contract_impl.AppInfoBridgeImpl;
import com.tellenix.contract_impl.AppStaticConfig;
import com.tellenix.contract_impl.PageNavigator;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 应用级的依赖，ARouter服务按路径取得.
 */
@Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Singleton
    @Provides
    IAppStaticConfig provideAppConfig() {
        return new AppStaticConfig();
    }

    @Singleton
    @Provides
    IAppDynamicConfig provideAppDynamicConfig() {
        // Empty anonymous implementations, since these interfaces declare no methods.
        return new IAppDynamicConfig() {
        };
    }

    @Singleton
    @Provides
    IAppUpdateComponent provideAppUpdateComponent() {
        return new IAppUpdateComponent() {
        };
    }

    @Nullable
    @Provides
    IDebugFunction provideDebugFunction() {
        // @Nullable lets Dagger accept this null, and the OkHttpClient provider receives it as its
        // optional debugFunction.
        return null;
    }

    @Singleton
    @Provides
    IPageNavigator providerPageNavigator() {
        return new PageNavigator();
    }

    @Singleton
    @Provides
    IShareComponent provideShareComponent() {
        return new IShareComponent() {
        };
    }

    @Provides
    IESUriHandler provideESUriHandler() {
        // The cast assumes the route is registered for an IESUriHandler; any other type there
        // throws ClassCastException when this binding is provided.
        return (IESUriHandler) ARouter.getInstance().build("/uri/old_handler").navigation();
    }

    @Singleton
    @Provides
    AppRuntimeRecorder provideAppRuntimeRecorder(Context context, IAppStaticConfig appStaticConfig) {
        // Built once, so the version comparison in its constructor happens once per component.
        return new AppRuntimeRecorder(context, appStaticConfig);
    }

    @Provides
    IOldApplication provideOldApplication() {
        return (IOldApplication) ARouter.getInstance().build("/basic_function/old_application").navigation();
    }

    @Provides
    ITopicDataBridge provideTopicDataBridge() {
        return (ITopicDataBridge) ARouter.getInstance().build("/bridge/topicdata_bridge").navigation();
    }

    @Provides
    IWebViewProvider provideWebViewProvider() {
        return (IWebViewProvider) ARouter.getInstance().build("/basic_function/webview_provider").navigation();
    }

    @Singleton
    @Provides
    IAppInfoBridge provideAppInfoBridge() {
        return new AppInfoBridgeImpl(context);
    }

    @Provides
    IOkHttpProvider provideOkHttpClientProvider() {
        return (IOkHttpProvider) ARouter.getInstance().build("/basic_function/okhttp_provider").navigation();
    }

    @Singleton
    @Provides
    OkHttpClient provideOkHttpClient(Context context, IOkHttpProvider okHttpProvider, IAppStaticConfig appStaticConfig, @Nullable IDebugFunction debugFunction) {
        // Building the client is left to the ARouter-provided service, which is given the static
        // config and the optional debug function.
        return okHttpProvider.getOkHttpClient(context, appStaticConfig, debugFunction);
    }

    @Provides
    Retrofit.Builder providerRetrofit(OkHttpClient okHttpClient) {
        // Unscoped, so each caller gets a new builder that shares the singleton client. Retrofit
        // tries converters in the order they were added, so scalars handles String and primitive
        // bodies before Gson.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }
}
