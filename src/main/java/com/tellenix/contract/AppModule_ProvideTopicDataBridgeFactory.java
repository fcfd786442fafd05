/*
 * Supplies ITopicDataBridge from AppModule.provideTopicDataBridge and rejects a null result.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideTopicDataBridgeFactory implements Factory<ITopicDataBridge> {
  private final AppModule module;

  public AppModule_ProvideTopicDataBridgeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ITopicDataBridge get() {
    // Each get() calls the module again; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideTopicDataBridge(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ITopicDataBridge> create(AppModule module) {
    return new AppModule_ProvideTopicDataBridgeFactory(module);
  }

  /** Proxies {@link AppModule#provideTopicDataBridge()}. */
  public static ITopicDataBridge proxyProvideTopicDataBridge(AppModule instance) {
    // The proxy skips the null check that get() applies.
    return instance.provideTopicDataBridge();
  }
}
