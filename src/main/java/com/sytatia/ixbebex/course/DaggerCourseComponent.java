/*
 * Assembles the course screen's object graph and injects it into a CourseFragment. The builder
 * collects a ShellModule, a CourseModule and an AppComponent. initialize then wires providers in
 * dependency order: the Retrofit builder, the two API services, the presenter's field injector,
 * the view and presenter factories, and finally the fragment injector. inject runs that last
 * injector, which creates a fresh presenter each time while the API services are created once per
 * component.
 */
package com.sytatia.ixbebex.course;

import android.content.Context;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.shell_basic.ShellModule;
import com.tellenix.shell_basic.ShellModule_ProvideMobileApiServiceFactory;
import com.tellenix.shell_basic.ShellModule_ProvideShellApiServiceFactory;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class DaggerCourseComponent
        implements
        CourseComponents.CourseSubcomponent {

    private Provider<Retrofit.Builder> retrofitBuilderProvider;

    private Provider<IESApiService> shellApiServiceProvider;

    private Provider<IESMobileApiService> mobileApiServiceProvider;

    private Provider<IAppInfoBridge> appInfoBridgeProvider;

    private MembersInjector<CoursePresenter> membersInjector;

    private Provider<Context> contextProvider;

    private Provider<CourseContract.CourseView> courseViewProvider;

    private Provider<CoursePresenter> presenterProvider;
    private Provider<IPageNavigator> pageNavigatorProvider;
    private MembersInjector<CourseFragment> courseFragmentInjector;

    public static final class Builder {
        private ShellModule shellModule;

        private CourseComponents.CourseModule courseModule;

        private AppComponent appComponent;

        /**
         * ShellModule falls back to a default instance. The course module and app component have
         * no default and throw IllegalStateException naming the missing class.
         */
        public CourseComponents.CourseSubcomponent build() {
            if (shellModule == null) {
                shellModule = new ShellModule();
            }
            if (courseModule == null) {
                throw new IllegalStateException(CourseComponents.CourseModule.class.getCanonicalName()
                        + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class
                        .getCanonicalName() + " must be set");
            }
            return new DaggerCourseComponent(this);
        }

        /**
         * Setters reject null with NullPointerException immediately, so build's checks only catch
         * setters that were never called.
         */
        public Builder courseModule(CourseComponents.CourseModule courseModule) {
            this.courseModule = Preconditions.checkNotNull(courseModule);
            return this;
        }

        public Builder setShellModule(ShellModule shellModule) {
            this.shellModule = Preconditions.checkNotNull(shellModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;

        }

        /**
         * Private, so instances come only from builder().
         */
        private Builder() {
        }
    }

    private DaggerCourseComponent(Builder builder) {
        assert (builder != null);
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Each get asks the app component again and rejects a null result, so no Retrofit.Builder
        // is held here.
        this.retrofitBuilderProvider = new Factory<Retrofit.Builder>() {
            // builder.appComponent is copied during initialize, so later changes to the builder do
            // not affect this component.
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public Retrofit.Builder get() {
                return provide();
            }

            public Retrofit.Builder provide() {
                return Preconditions.checkNotNull(appComponent.getRetrofitBuilder(), "Cannot return null from a non-@Nullable component method");
            }
        };

        // DoubleCheck memoizes the factory, so the API service is created at most once per
        // component, on first use, even across threads.
        this.shellApiServiceProvider = DoubleCheck.provider(ShellModule_ProvideShellApiServiceFactory.create(builder.shellModule, retrofitBuilderProvider));

        this.mobileApiServiceProvider = DoubleCheck.provider(ShellModule_ProvideMobileApiServiceFactory.create(builder.shellModule, retrofitBuilderProvider));

        // Not memoized: each injection reads the bridge from the app component, as do the context
        // and page navigator providers below.
        this.appInfoBridgeProvider = new Factory<IAppInfoBridge>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public IAppInfoBridge get() {
                return provide();
            }

            public IAppInfoBridge provide() {
                return Preconditions.checkNotNull(appComponent.getAppInfoBridge(), "Cannot return null from a non-@Nullable component method");
            }
        };

        // Assignment order matters. Each factory captures the provider fields as they stand at
        // this point, so moving a line above its dependencies would pass null, caught only when
        // assertions are on.
        this.membersInjector = CoursePresenter_MembersInjector.create(shellApiServiceProvider, mobileApiServiceProvider, appInfoBridgeProvider);

        this.contextProvider = new Factory<Context>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public Context get() {
                return provide();
            }

            public Context provide() {
                return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.courseViewProvider = CourseViewFactory.create(builder.courseModule);

        // Unscoped, so every presenter request builds a new CoursePresenter; with the fragment
        // injector below, that means one presenter per inject call.
        this.presenterProvider = CoursePresenter_Factory.create(membersInjector, contextProvider, courseViewProvider);

        this.pageNavigatorProvider = new Factory<IPageNavigator>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public IPageNavigator get() {
                return provide();
            }

            public IPageNavigator provide() {
                return Preconditions.checkNotNull(appComponent.getPageNavigator(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.courseFragmentInjector = CourseFragment_MembersInjector.create(presenterProvider, pageNavigatorProvider);
    }

    @Override
    public void inject(CourseFragment fragment) {
        // Sets the fragment's presenter and pageNavigator. Calling it twice on the same fragment
        // replaces the presenter with a new one.
        this.courseFragmentInjector.injectMembers(fragment);
    }
}
