/*
 * Supplies a Retrofit.Builder made by AppModule.providerRetrofit from an OkHttpClient taken from
 * okHttpClientProvider. The client is resolved on every get(), so each builder gets whatever
 * client the provider yields at that moment.
 */
package com.tellenix.contract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProviderRetrofitFactory implements Factory<Retrofit.Builder> {
  private final AppModule module;

  /**
   * When fed by the OkHttp client factory, this also pulls in the context, OkHttp provider, static
   * config and debug function through it.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProviderRetrofitFactory(
      AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // A null builder throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providerRetrofit(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(AppModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProviderRetrofitFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link AppModule#providerRetrofit(OkHttpClient)}. */
  public static Retrofit.Builder proxyProviderRetrofit(AppModule instance, OkHttpClient okHttpClient) {
    // The proxy takes a ready client, so no provider is consulted and no null check is made.
    return instance.providerRetrofit(okHttpClient);
  }
}
