/*
 * Supplies IESUriHandler from AppModule.provideESUriHandler and rejects a null result.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideESUriHandlerFactory implements Factory<IESUriHandler> {
  private final AppModule module;

  public AppModule_ProvideESUriHandlerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IESUriHandler get() {
    // Each get() calls the module again; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideESUriHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IESUriHandler> create(AppModule module) {
    return new AppModule_ProvideESUriHandlerFactory(module);
  }

  /** Proxies {@link AppModule#provideESUriHandler()}. */
  public static IESUriHandler proxyProvideESUriHandler(AppModule instance) {
    // The proxy returns whatever the module gives, including null.
    return instance.provideESUriHandler();
  }
}
