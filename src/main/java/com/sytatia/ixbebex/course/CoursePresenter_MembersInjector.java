package com.sytatia.ixbebex.course;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills CoursePresenter's field-injected dependencies after construction. Each provider is read
 * again on every injection.
 */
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


    public CoursePresenter_MembersInjector(Provider<IESApiService> paramProvider,
                                           Provider<IESMobileApiService> paramProvider1,
                                           Provider<IAppInfoBridge> paramProvider2) {
        assert (paramProvider != null);
        shellApiServiceProvider = paramProvider;
        assert (paramProvider1 != null);
        mobileApiServiceProvider = paramProvider1;
        assert (paramProvider2 != null);
        appInfoBridgeProvider = paramProvider2;
    }

    public static MembersInjector<CoursePresenter> create(Provider<IESApiService> paramProvider,
                                            Provider<IESMobileApiService> paramProvider1,
                                            Provider<IAppInfoBridge> paramProvider2) {
        return new CoursePresenter_MembersInjector(paramProvider, paramProvider1, paramProvider2);
    }

    /**
     * A null presenter throws NullPointerException. Fields are set in the order apiService,
     * mobileApiService, appInfoBridge. The shell API service provider fills the field named
     * apiService.
     */
    public void injectFields(CoursePresenter paramCoursePresenter) {
        if (paramCoursePresenter == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        paramCoursePresenter.apiService = shellApiServiceProvider.get();
        paramCoursePresenter.mobileApiService = mobileApiServiceProvider.get();
        paramCoursePresenter.appInfoBridge = appInfoBridgeProvider.get();
    }

    /**
     * The static helpers each set one field and skip the null check.
     */
    public static void injectShellApiService(CoursePresenter paramCoursePresenter, Provider<IESApiService> paramProvider) {
        paramCoursePresenter.apiService = paramProvider.get();
    }

    public static void injectMobileApiService(CoursePresenter paramCoursePresenter, Provider<IESMobileApiService> paramProvider) {
        paramCoursePresenter.mobileApiService = paramProvider.get();
    }

    public static void injectAppInfoBridge(CoursePresenter paramCoursePresenter, Provider<IAppInfoBridge> paramProvider) {
        paramCoursePresenter.appInfoBridge = paramProvider.get();
    }

}
