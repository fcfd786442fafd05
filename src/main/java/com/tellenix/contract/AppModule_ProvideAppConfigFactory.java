/*
 * Supplies IAppStaticConfig by calling AppModule.provideAppConfig and fails at once when that
 * returns null.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppConfigFactory implements Factory<IAppStaticConfig> {
  private final AppModule module;

  public AppModule_ProvideAppConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IAppStaticConfig get() {
    // Preconditions.checkNotNull throws NullPointerException with this message when the module
    // returns null.
    return Preconditions.checkNotNull(
        module.provideAppConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAppStaticConfig> create(AppModule module) {
    return new AppModule_ProvideAppConfigFactory(module);
  }

  /** Proxies {@link AppModule#provideAppConfig()}. */
  public static IAppStaticConfig proxyProvideAppConfig(AppModule instance) {
    // Calls the module directly, without the null check done in get().
    return instance.provideAppConfig();
  }
}
