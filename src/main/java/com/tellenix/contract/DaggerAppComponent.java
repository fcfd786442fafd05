/*
 * Implements AppComponent by turning each AppModule provide method into a Provider and answering
 * each getter from that Provider. Scoped bindings are wrapped in DoubleCheck so the first result
 * is kept. Unscoped ones, such as the ARouter lookups and the Retrofit builder, call the module on
 * every get. A Builder must receive an AppModule before build, and initialize wires all providers
 * once, in the constructor.
 */
package com.tellenix.contract;

import android.content.Context;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.debug.IDebugFunction;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the application object graph from an AppModule.
 */
public final class DaggerAppComponent extends AppComponent {

    private Provider<Context> contextProvider;

    private Provider<IAppStaticConfig> appConfigProvider;

    private Provider<IAppDynamicConfig> appDynamicConfigProvider;

    private Provider<IAppUpdateComponent> appUpdateComponentProvider;

    private Provider<IDebugFunction> debugFunctionProvider;

    private Provider<IPageNavigator> pageNavigatorProvider;

    private Provider<IShareComponent> shareComponentProvider;

    private Provider<IESUriHandler> esUriHandlerProvider;

    private Provider<AppRuntimeRecorder> appRuntimeRecorderProvider;

    private Provider<IOldApplication> oldApplicationProvider;

    private Provider<IWebViewProvider> webViewProvider;

    private Provider<ITopicDataBridge> topicDataBridgeProvider;

    private Provider<IAppInfoBridge> appInfoBridgeProvider;

    private Provider<IOkHttpProvider> okHttpProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit.Builder> retrofitBuilderProvider;

    /**
     * The assert only runs with assertions enabled; build already ensures a module is set.
     */
    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers that others depend on are assigned first.
     */
    private void initialize(final Builder builder) {
        // The factories and the anonymous provider capture this module, so later calls still use
        // this instance.
        final AppModule module = builder.appModule;
        this.contextProvider = AppModule_ProvideContextFactory.create(module);
        // DoubleCheck memoizes with double-checked locking, so the config is created once even if
        // several threads ask at the same time.
        this.appConfigProvider = DoubleCheck.provider(AppModule_ProvideAppConfigFactory.create(module));
        this.appDynamicConfigProvider = DoubleCheck.provider(AppModule_ProvideAppDynamicConfigFactory.create(module));
        this.appUpdateComponentProvider = DoubleCheck.provider(AppModule_ProvideAppUpdateComponentFactory.create(module));
        // Left unwrapped; this nullable binding may yield null.
        this.debugFunctionProvider = AppModule_ProvideDebugFunctionFactory.create(module);
        this.pageNavigatorProvider = DoubleCheck.provider(AppModule_ProviderPageNavigatorFactory.create(module));
        this.shareComponentProvider = DoubleCheck.provider(AppModule_ProvideShareComponentFactory.create(module));
        this.esUriHandlerProvider = AppModule_ProvideESUriHandlerFactory.create(module);
        // The context and config providers are passed by value, so they must be assigned before
        // this line or the factory would capture null.
        this.appRuntimeRecorderProvider = DoubleCheck.provider(
                AppModule_ProvideAppRuntimeRecorderFactory.create(module, contextProvider, appConfigProvider));
        this.oldApplicationProvider = AppModule_ProvideOldApplicationFactory.create(module);
        // A null from the ARouter lookup makes checkNotNull throw NullPointerException with this
        // message on each get.
        this.webViewProvider = new Provider<IWebViewProvider>() {
            @Override
            public IWebViewProvider get() {
                return Preconditions.checkNotNull(module.provideWebViewProvider(),
                        "Cannot return null from a non-@Nullable @Provides method");
            }
        };
        this.topicDataBridgeProvider = AppModule_ProvideTopicDataBridgeFactory.create(module);
        this.appInfoBridgeProvider = DoubleCheck.provider(AppModule_ProvideAppInfoBridgeFactory.create(module));
        this.okHttpProvider = AppModule_ProvideOkHttpClientProviderFactory.create(module);
        // Depends on four providers assigned above; the client is built once, on the first get.
        this.okHttpClientProvider = DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(
                module, contextProvider, okHttpProvider, appConfigProvider, debugFunctionProvider));
        // Not wrapped, so getRetrofitBuilder returns a new builder on each call over the shared
        // client.
        this.retrofitBuilderProvider = AppModule_ProviderRetrofitFactory.create(module, okHttpClientProvider);
    }

    @Override
    public Context getContext() {
        return contextProvider.get();
    }

    @Override
    public Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilderProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return okHttpClientProvider.get();
    }

    @Override
    public IAppStaticConfig getAppStaticConfig() {
        return appConfigProvider.get();
    }

    @Override
    public IAppDynamicConfig getAppDynamicConfig() {
        return appDynamicConfigProvider.get();
    }

    @Override
    public IAppUpdateComponent getAppUpdateComponent() {
        return appUpdateComponentProvider.get();
    }

    @Override
    public IDebugFunction getDebugFunction() {
        // May return null, since the module supplies no debug function.
        return debugFunctionProvider.get();
    }

    @Override
    public IPageNavigator getPageNavigator() {
        return pageNavigatorProvider.get();
    }

    @Override
    public IShareComponent getShareComponent() {
        return shareComponentProvider.get();
    }

    @Override
    public IESUriHandler getESUriHandler() {
        // Each call runs the route lookup again through the module.
        return esUriHandlerProvider.get();
    }

    @Override
    public AppRuntimeRecorder getAppRuntimeRecorder() {
        // Returns the same recorder on every call, so isFirstStartByThisVersion stays fixed for
        // the component's life.
        return appRuntimeRecorderProvider.get();
    }

    @Override
    public IOldApplication getOldApplication() {
        return oldApplicationProvider.get();
    }

    @Override
    public IWebViewProvider getWebViewProvider() {
        return webViewProvider.get();
    }

    @Override
    public ITopicDataBridge getTopicDataBridge() {
        return topicDataBridgeProvider.get();
    }

    @Override
    public IAppInfoBridge getAppInfoBridge() {
        return appInfoBridgeProvider.get();
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            if (appModule == null) {
                // Fails before construction, so initialize never sees a missing module.
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // A null module throws NullPointerException here rather than at build.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
