/*
 * Supplies IShareComponent from AppModule.provideShareComponent and rejects a null result.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideShareComponentFactory implements Factory<IShareComponent> {
  private final AppModule module;

  public AppModule_ProvideShareComponentFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IShareComponent get() {
    // Each get() calls the module again; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideShareComponent(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IShareComponent> create(AppModule module) {
    return new AppModule_ProvideShareComponentFactory(module);
  }

  /** Proxies {@link AppModule#provideShareComponent()}. */
  public static IShareComponent proxyProvideShareComponent(AppModule instance) {
    // Calls the module directly, without the null check.
    return instance.provideShareComponent();
  }
}
