/*
 * Supplies the Context from AppModule.provideContext. Because Factory extends Provider, this
 * factory can feed the Provider<Context> parameters of the runtime-recorder and OkHttp factories.
 */
package com.tellenix.contract;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // A null Context throws NullPointerException here, before any dependent factory uses it.
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  /** Proxies {@link AppModule#provideContext()}. */
  public static Context proxyProvideContext(AppModule instance) {
    return instance.provideContext();
  }
}
