/*
 * Fills a CourseFragment's presenter and pageNavigator fields from two providers. injectMembers
 * delegates to injectFields, which rejects a null fragment and then calls each provider's get
 * once, so the fields receive whatever those providers hand out at that moment. The static inject
 * methods set a single field each and skip the null check. The constructor asserts non-null
 * providers, a check that runs only when assertions are enabled.
 */
package com.sytatia.ixbebex.course;

import com.tellenix.contract.IPageNavigator;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CourseFragment_MembersInjector implements MembersInjector<CourseFragment> {

    private final Provider<CoursePresenter> presenterProvider;

    private final Provider<IPageNavigator> pageNavigatorProvider;


    @Override
    public void injectMembers(CourseFragment instance) {
        injectFields(instance);
    }

    public CourseFragment_MembersInjector(Provider<CoursePresenter> presenterProvider, Provider<IPageNavigator> pageNavigatorProvider) {
        assert (presenterProvider != null);
        this.presenterProvider = presenterProvider;
        assert (pageNavigatorProvider != null);
        this.pageNavigatorProvider = pageNavigatorProvider;
    }

    public static MembersInjector<CourseFragment> create(Provider<CoursePresenter> presenterProvider, Provider<IPageNavigator> pageNavigatorProvider) {
        return new CourseFragment_MembersInjector(presenterProvider, pageNavigatorProvider);
    }

    /**
     * The presenter is set before pageNavigator. With the course component's providers, this
     * builds a new CoursePresenter on every injection.
     */
    public void injectFields(CourseFragment instance) {
        if (instance == null)
            throw new NullPointerException("Cannot inject members into a null reference");
        instance.presenter = presenterProvider.get();
        instance.pageNavigator = pageNavigatorProvider.get();
    }

    public static void injectPresenter(CourseFragment instance, Provider<CoursePresenter> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }

    public static void injectPageNavigator(CourseFragment instance, Provider<IPageNavigator> pageNavigatorProvider) {
        instance.pageNavigator = pageNavigatorProvider.get();
    }

}
