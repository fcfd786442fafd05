/*
 * Supplies IOldApplication from AppModule.provideOldApplication and rejects a null result.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOldApplicationFactory implements Factory<IOldApplication> {
  private final AppModule module;

  public AppModule_ProvideOldApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IOldApplication get() {
    // Each get() calls the module again; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideOldApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IOldApplication> create(AppModule module) {
    return new AppModule_ProvideOldApplicationFactory(module);
  }

  /** Proxies {@link AppModule#provideOldApplication()}. */
  public static IOldApplication proxyProvideOldApplication(AppModule instance) {
    // The proxy skips the null check that get() applies.
    return instance.provideOldApplication();
  }
}
