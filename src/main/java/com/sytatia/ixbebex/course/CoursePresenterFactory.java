/*
 * Dagger factory for the abstract course presenter. Each get takes a CoursePresenter from the
 * provider, passes it through CourseModule.providePresenter and rejects a null result.
 * proxyProvidePresenter calls the module method directly, without that null check.
 */
package com.sytatia.ixbebex.course;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoursePresenterFactory implements Factory<CourseContract.AbsCoursePresenter> {
  private final CourseComponents.CourseModule module;

  private final Provider<CoursePresenter> presenterProvider;

  public CoursePresenterFactory(CourseComponents.CourseModule module, Provider<CoursePresenter> presenterProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null module fails later, on
    // the first get.
    assert module != null;
    this.module = module;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public CourseContract.AbsCoursePresenter get() {
    // A null from the module throws NullPointerException with this message, not returning null to
    // the injection site.
    return Preconditions.checkNotNull(module.providePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CourseContract.AbsCoursePresenter> create(CourseComponents.CourseModule module,
      Provider<CoursePresenter> presenterProvider) {
    return new CoursePresenterFactory(module, presenterProvider);
  }

  /** Proxies {@link CourseComponents.CourseModule#providePresenter(CoursePresenter)}. */
  public static CourseContract.AbsCoursePresenter proxyProvidePresenter(CourseComponents.CourseModule instance,
      CoursePresenter presenter) {
    // Returns the module's result unchecked, so a null would pass through.
    return instance.providePresenter(presenter);
  }
}
