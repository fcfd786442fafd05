package com.sytatia.ixbebex.course;

import com.tellenix.contract.IPageNavigator;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets the fragment's presenter and pageNavigator fields after the fragment exists, so both stay
 * unset until injectMembers runs.
 */
public final class CourseFragment_MembersInjector implements MembersInjector<CourseFragment> {

    private final Provider<CoursePresenter> presenterProvider;

    private final Provider<IPageNavigator> pageNavigatorProvider;


    @Override
    public void injectMembers(CourseFragment instance) {
        injectFields(instance);
    }

    public CourseFragment_MembersInjector(Provider<CoursePresenter> paramProvider, Provider<IPageNavigator> paramProvider1) {
        assert (paramProvider != null);
        presenterProvider = paramProvider;
        assert (paramProvider1 != null);
        pageNavigatorProvider = paramProvider1;
    }

    public static MembersInjector<CourseFragment> create(Provider<CoursePresenter> paramProvider, Provider<IPageNavigator> paramProvider1) {
        return new CourseFragment_MembersInjector(paramProvider, paramProvider1);
    }

    /**
     * A null fragment throws NullPointerException. The presenter is fetched before the navigator,
     * and every call asks both providers again.
     */
    public void injectFields(CourseFragment paramCourseFragment) {
        if (paramCourseFragment == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        paramCourseFragment.presenter = presenterProvider.get();
        paramCourseFragment.pageNavigator = pageNavigatorProvider.get();
    }

    /**
     * These static helpers set a single field and skip the null check.
     */
    public static void injectPresenter(CourseFragment paramCourseFragment, Provider<CoursePresenter> paramProvider) {
        paramCourseFragment.presenter = paramProvider.get();
    }

    public static void injectPageNavigator(CourseFragment paramCourseFragment, Provider<IPageNavigator> paramProvider) {
        paramCourseFragment.pageNavigator = paramProvider.get();
    }

}
