/*
 * Supplies AppRuntimeRecorder by resolving a Context and an IAppStaticConfig from their providers
 * and passing both to AppModule.provideAppRuntimeRecorder. Providers are held instead of values,
 * so the dependencies are resolved only when get() runs.
 */
package com.tellenix.contract;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppRuntimeRecorderFactory implements Factory<AppRuntimeRecorder> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<IAppStaticConfig> appStaticConfigProvider;

  public AppModule_ProvideAppRuntimeRecorderFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<IAppStaticConfig> appStaticConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appStaticConfigProvider = appStaticConfigProvider;
  }

  @Override
  public AppRuntimeRecorder get() {
    // The Context is resolved before the static config on every call; a null recorder throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAppRuntimeRecorder(contextProvider.get(), appStaticConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppRuntimeRecorder> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<IAppStaticConfig> appStaticConfigProvider) {
    return new AppModule_ProvideAppRuntimeRecorderFactory(
        module, contextProvider, appStaticConfigProvider);
  }

  /** Proxies {@link AppModule#provideAppRuntimeRecorder(Context, IAppStaticConfig)}. */
  public static AppRuntimeRecorder proxyProvideAppRuntimeRecorder(
      AppModule instance, Context context, IAppStaticConfig appStaticConfig) {
    // The proxy takes ready values, so it skips both providers and the null check.
    return instance.provideAppRuntimeRecorder(context, appStaticConfig);
  }
}
