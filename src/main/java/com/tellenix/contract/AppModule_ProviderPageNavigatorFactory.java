/*
 * Supplies IPageNavigator from the module method providerPageNavigator and rejects a null result.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProviderPageNavigatorFactory implements Factory<IPageNavigator> {
  private final AppModule module;

  public AppModule_ProviderPageNavigatorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IPageNavigator get() {
    // Each get() calls the module again; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.providerPageNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPageNavigator> create(AppModule module) {
    return new AppModule_ProviderPageNavigatorFactory(module);
  }

  /** Proxies {@link AppModule#providerPageNavigator()}. */
  public static IPageNavigator proxyProviderPageNavigator(AppModule instance) {
    // Calls the module directly, without the null check.
    return instance.providerPageNavigator();
  }
}
