/*
 * Supplies IAppDynamicConfig from AppModule.provideAppDynamicConfig and rejects a null result.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppDynamicConfigFactory implements Factory<IAppDynamicConfig> {
  private final AppModule module;

  public AppModule_ProvideAppDynamicConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IAppDynamicConfig get() {
    // Each get() calls the module again; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideAppDynamicConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAppDynamicConfig> create(AppModule module) {
    return new AppModule_ProvideAppDynamicConfigFactory(module);
  }

  /** Proxies {@link AppModule#provideAppDynamicConfig()}. */
  public static IAppDynamicConfig proxyProvideAppDynamicConfig(AppModule instance) {
    // The proxy skips the null check that get() applies.
    return instance.provideAppDynamicConfig();
  }
}
