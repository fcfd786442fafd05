/*
 * Supplies IOkHttpProvider from AppModule.provideOkHttpClientProvider; this is the type the OkHttp
 * client factory takes as okHttpProvider.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOkHttpClientProviderFactory implements Factory<IOkHttpProvider> {
  private final AppModule module;

  public AppModule_ProvideOkHttpClientProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IOkHttpProvider get() {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideOkHttpClientProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IOkHttpProvider> create(AppModule module) {
    return new AppModule_ProvideOkHttpClientProviderFactory(module);
  }
}
