/*
 * Builds the OkHttpClient by resolving four dependencies from providers and handing them to
 * AppModule.provideOkHttpClient. The context, IOkHttpProvider, static config and debug function
 * are fetched from their providers on every get(), in that order. Only the client itself is
 * null-checked, so a null debug function from its nullable factory is passed on to the module.
 */
package com.tellenix.contract;

import android.content.Context;

import com.tellenix.contract.debug.IDebugFunction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Matches the IOkHttpProvider that AppModule_ProvideOkHttpClientProviderFactory supplies.
   */
  private final Provider<IOkHttpProvider> okHttpProvider;

  private final Provider<IAppStaticConfig> staticConfigProvider;

  /**
   * May yield null, because the debug-function binding is nullable.
   */
  private final Provider<IDebugFunction> debugFunctionProvider;

  public AppModule_ProvideOkHttpClientFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<IOkHttpProvider> okHttpProvider,
      Provider<IAppStaticConfig> staticConfigProvider,
      Provider<IDebugFunction> debugFunctionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpProvider = okHttpProvider;
    this.staticConfigProvider = staticConfigProvider;
    this.debugFunctionProvider = debugFunctionProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null client throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            contextProvider.get(),
            okHttpProvider.get(),
            staticConfigProvider.get(),
            debugFunctionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<IOkHttpProvider> okHttpProvider,
      Provider<IAppStaticConfig> staticConfigProvider,
      Provider<IDebugFunction> debugFunctionProvider) {
    // create maps its arguments one to one onto the constructor.
    return new AppModule_ProvideOkHttpClientFactory(module, contextProvider, okHttpProvider, staticConfigProvider, debugFunctionProvider);
  }
}
