/*
 * Fills a CoursePresenter's apiService, mobileApiService and appInfoBridge fields from three
 * providers. injectMembers forwards to injectFields, which rejects a null presenter and then reads
 * each provider once, in that order. The static inject methods set one field each and skip the
 * null check. Whether presenters share a service object depends on the providers passed in. In the
 * course component, the two API providers create their service once, while the bridge is fetched
 * from the app component on each call.
 */
package com.sytatia.ixbebex.course;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CoursePresenter_MembersInjector
        implements
        MembersInjector<CoursePresenter> {
    private final Provider<IESApiService> shellApiServiceProvider;

    private final Provider<IESMobileApiService> mobileApiServiceProvider;

    private final Provider<IAppInfoBridge> appInfoBridgeProvider;

    @Override
    public void injectMembers(CoursePresenter instance) {
        injectFields(instance);
    }


    /**
     * Each provider is asserted non-null before it is stored. The asserts run only with assertions
     * enabled, so otherwise a null provider surfaces later as a NullPointerException in
     * injectFields.
     */
    public CoursePresenter_MembersInjector(Provider<IESApiService> shellApiServiceProvider,
                                           Provider<IESMobileApiService> mobileApiServiceProvider,
                                           Provider<IAppInfoBridge> appInfoBridgeProvider) {
        assert (shellApiServiceProvider != null);
        this.shellApiServiceProvider = shellApiServiceProvider;
        assert (mobileApiServiceProvider != null);
        this.mobileApiServiceProvider = mobileApiServiceProvider;
        assert (appInfoBridgeProvider != null);
        this.appInfoBridgeProvider = appInfoBridgeProvider;
    }

    public static MembersInjector<CoursePresenter> create(Provider<IESApiService> shellApiServiceProvider,
                                            Provider<IESMobileApiService> mobileApiServiceProvider,
                                            Provider<IAppInfoBridge> appInfoBridgeProvider) {
        return new CoursePresenter_MembersInjector(shellApiServiceProvider, mobileApiServiceProvider, appInfoBridgeProvider);
    }

    public void injectFields(CoursePresenter instance) {
        if (instance == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        instance.apiService = shellApiServiceProvider.get();
        instance.mobileApiService = mobileApiServiceProvider.get();
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }

    /**
     * Unlike injectFields, a null instance here fails on the field write rather than with the
     * explicit message.
     */
    public static void injectShellApiService(CoursePresenter instance, Provider<IESApiService> shellApiServiceProvider) {
        instance.apiService = shellApiServiceProvider.get();
    }

    public static void injectMobileApiService(CoursePresenter instance, Provider<IESMobileApiService> mobileApiServiceProvider) {
        instance.mobileApiService = mobileApiServiceProvider.get();
    }

    public static void injectAppInfoBridge(CoursePresenter instance, Provider<IAppInfoBridge> appInfoBridgeProvider) {
        instance.appInfoBridge = appInfoBridgeProvider.get();
    }

}
