package com.sytatia.ixbebex.course;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Unscoped factory: every get() builds a new CoursePresenter.
 */
public final class CoursePresenter_Factory implements Factory<CoursePresenter> {
    private final MembersInjector<CoursePresenter> membersInjector;

    private final Provider<Context> contextProvider;

    private final Provider<CourseContract.CourseView> courseViewProvider;


    @Override
    public CoursePresenter get() {
        return createPresenter();
    }

    public CoursePresenter_Factory(MembersInjector<CoursePresenter> paramMembersInjector, Provider<Context> paramProvider, Provider<CourseContract.CourseView> paramProvider1) {
        assert (paramMembersInjector != null);
        membersInjector = paramMembersInjector;
        assert (paramProvider != null);
        contextProvider = paramProvider;
        assert (paramProvider1 != null);
        courseViewProvider = paramProvider1;
    }

    /**
     * The constructor runs first with the context and view. The API services and app info bridge
     * are injected only afterward, so they are still null inside the CoursePresenter constructor.
     */
    public CoursePresenter createPresenter() {
        return MembersInjectors.injectMembers(
                membersInjector,
                new CoursePresenter(
                        contextProvider.get(),
                        courseViewProvider.get()));
    }

    public static Factory<CoursePresenter> create(MembersInjector<CoursePresenter> paramMembersInjector, Provider<Context> paramProvider, Provider<CourseContract.CourseView> paramProvider1) {
        return new CoursePresenter_Factory(paramMembersInjector, paramProvider, paramProvider1);
    }

}
