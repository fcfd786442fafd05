/*
 * Supplies CoursePresenter instances. Each get call constructs a new presenter from the current
 * Context and CourseView providers, then passes it through the members injector, which fills its
 * remaining fields before it is returned. Nothing is cached, so two calls give two distinct
 * presenters.
 */
package com.sytatia.ixbebex.course;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CoursePresenter_Factory implements Factory<CoursePresenter> {
    private final MembersInjector<CoursePresenter> membersInjector;

    private final Provider<Context> contextProvider;

    private final Provider<CourseContract.CourseView> courseViewProvider;


    @Override
    public CoursePresenter get() {
        return createPresenter();
    }

    public CoursePresenter_Factory(MembersInjector<CoursePresenter> membersInjector, Provider<Context> contextProvider, Provider<CourseContract.CourseView> courseViewProvider) {
        assert (membersInjector != null);
        this.membersInjector = membersInjector;
        assert (contextProvider != null);
        this.contextProvider = contextProvider;
        assert (courseViewProvider != null);
        this.courseViewProvider = courseViewProvider;
    }

    /**
     * Constructor arguments are resolved first and field injection runs afterwards, so the
     * presenter's constructor cannot rely on the injected service fields.
     */
    public CoursePresenter createPresenter() {
        return MembersInjectors.injectMembers(
                membersInjector,
                new CoursePresenter(
                        contextProvider.get(),
                        courseViewProvider.get()));
    }

    public static Factory<CoursePresenter> create(MembersInjector<CoursePresenter> membersInjector, Provider<Context> contextProvider, Provider<CourseContract.CourseView> courseViewProvider) {
        return new CoursePresenter_Factory(membersInjector, contextProvider, courseViewProvider);
    }

}
