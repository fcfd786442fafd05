/*
 * Supplies the CourseView held by a CourseModule. get delegates to provideView, which asks the
 * module on every call and throws NullPointerException if it returns null. proxyProvideView calls
 * the module directly without that null check.
 */
package com.sytatia.ixbebex.course;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CourseViewFactory
        implements
        Factory<CourseContract.CourseView> {
    private final CourseComponents.CourseModule courseModule;

    @Override
    public CourseContract.CourseView get() {
        return provideView();
    }

    public CourseViewFactory(CourseComponents.CourseModule courseModule) {
        assert (courseModule != null);
        this.courseModule = courseModule;
    }

    public CourseContract.CourseView provideView() {
        // Nothing is cached, so repeated gets return whatever the module hands out each time.
        return Preconditions.checkNotNull(courseModule.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CourseContract.CourseView> create(CourseComponents.CourseModule courseModule) {
        return new CourseViewFactory(courseModule);
    }

    public static CourseContract.CourseView proxyProvideView(CourseComponents.CourseModule instance) {
        return instance.provideView();
    }
}
