/*
 * Supplies IAppUpdateComponent from AppModule.provideAppUpdateComponent and rejects a null result.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppUpdateComponentFactory implements Factory<IAppUpdateComponent> {
  private final AppModule module;

  public AppModule_ProvideAppUpdateComponentFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IAppUpdateComponent get() {
    // Preconditions.checkNotNull turns a null from the module into a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        module.provideAppUpdateComponent(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAppUpdateComponent> create(AppModule module) {
    return new AppModule_ProvideAppUpdateComponentFactory(module);
  }

  /** Proxies {@link AppModule#provideAppUpdateComponent()}. */
  public static IAppUpdateComponent proxyProvideAppUpdateComponent(AppModule instance) {
    // Calls the module directly, without the null check.
    return instance.provideAppUpdateComponent();
  }
}
