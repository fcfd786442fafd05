/*
 * Dagger factory that supplies IESApiService by calling ShellModule.provideShellApiService with a
 * builder from builderProvider. It keeps no instance, so each get call builds a new service.
 * create is the static way to construct it.
 */
package com.tellenix.shell_basic;

import com.tellenix.shell_basic.remote.IESApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ShellModule_ProvideShellApiServiceFactory implements Factory<IESApiService> {
  private final ShellModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public ShellModule_ProvideShellApiServiceFactory(ShellModule module, Provider<Retrofit.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public IESApiService get() {
    // A null from the module method fails here with a NullPointerException that carries this
    // message.
    return Preconditions.checkNotNull(
        module.provideShellApiService(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IESApiService> create(ShellModule module, Provider<Retrofit.Builder> builderProvider) {
    return new ShellModule_ProvideShellApiServiceFactory(module, builderProvider);
  }
}
