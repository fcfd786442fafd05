/*
 * Supplies IAppInfoBridge from AppModule.provideAppInfoBridge; create only wraps the constructor.
 */
package com.tellenix.contract;

import com.tellenix.contract.communicate.IAppInfoBridge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppInfoBridgeFactory implements Factory<IAppInfoBridge> {
  private final AppModule module;

  public AppModule_ProvideAppInfoBridgeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IAppInfoBridge get() {
    // Each call asks the module again; a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAppInfoBridge(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAppInfoBridge> create(AppModule module) {
    return new AppModule_ProvideAppInfoBridgeFactory(module);
  }
}
