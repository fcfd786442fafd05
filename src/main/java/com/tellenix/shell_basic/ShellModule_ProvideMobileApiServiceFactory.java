/*
 * Dagger factory that supplies IESMobileApiService by calling ShellModule.provideMobileApiService
 * with a builder from builderProvider. It keeps no instance, so each get call builds a new
 * service. create is the static way to construct it.
 */
package com.tellenix.shell_basic;

import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ShellModule_ProvideMobileApiServiceFactory implements Factory<IESMobileApiService> {
  private final ShellModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public ShellModule_ProvideMobileApiServiceFactory(ShellModule module, Provider<Retrofit.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public IESMobileApiService get() {
    // A null from the module method fails here with a NullPointerException that carries this
    // message.
    return Preconditions.checkNotNull(
        module.provideMobileApiService(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IESMobileApiService> create(ShellModule module, Provider<Retrofit.Builder> builderProvider) {
    return new ShellModule_ProvideMobileApiServiceFactory(module, builderProvider);
  }
}
