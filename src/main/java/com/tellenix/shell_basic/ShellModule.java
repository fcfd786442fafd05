/*
 * Dagger module that builds two Retrofit services per fragment scope from the injected builder,
 * each with the base URL taken from its own interface.
 */
package com.tellenix.shell_basic;

import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

/**
 * 课程页用到的两个接口，各用自己的主机.
 */
@Module
public class ShellModule {

    @FragmentScope
    @Provides
    IESApiService provideShellApiService(Retrofit.Builder builder) {
        // Sets the base URL on the injected builder before building, so this service talks to its
        // own host.
        return builder.baseUrl(IESApiService.BASE_URL).build().create(IESApiService.class);
    }

    @FragmentScope
    @Provides
    IESMobileApiService provideMobileApiService(Retrofit.Builder builder) {
        return builder.baseUrl(IESMobileApiService.BASE_URL).build().create(IESMobileApiService.class);
    }
}
