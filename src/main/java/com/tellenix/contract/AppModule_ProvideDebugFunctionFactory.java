/*
 * Supplies IDebugFunction from AppModule.provideDebugFunction; unlike the other module factories
 * here, null is an allowed result.
 */
package com.tellenix.contract;

import android.support.annotation.Nullable;

import com.tellenix.contract.debug.IDebugFunction;

import dagger.internal.Factory;

public final class AppModule_ProvideDebugFunctionFactory implements Factory<IDebugFunction> {
  private final AppModule module;

  public AppModule_ProvideDebugFunctionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public IDebugFunction get() {
    // There is no null check, so a null from the module reaches consumers such as the OkHttp
    // factory's debugFunctionProvider.
    return module.provideDebugFunction();
  }

  public static Factory<IDebugFunction> create(AppModule module) {
    return new AppModule_ProvideDebugFunctionFactory(module);
  }

  /** Proxies {@link AppModule#provideDebugFunction()}. */
  public static IDebugFunction proxyProvideDebugFunction(AppModule instance) {
    return instance.provideDebugFunction();
  }
}
