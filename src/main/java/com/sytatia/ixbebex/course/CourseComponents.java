/*
 * Dagger wiring for the course screen. The component injects CourseFragment using CourseModule
 * together with the bindings exposed by AppComponent. The module supplies the fragment it was
 * built with as the view, and binds the abstract presenter to the injected CoursePresenter in
 * fragment scope.
 */
package com.sytatia.ixbebex.course;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;
import com.tellenix.shell_basic.ShellModule;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

public interface CourseComponents {

    @FragmentScope
    @Component(
            modules = {CourseModule.class},
            dependencies = {AppComponent.class}
    )
    interface CourseSubcomponent{
        void inject(CourseFragment courseFragment);
    }

    @Module(
            includes = {ShellModule.class}
    )
    class CourseModule{
        // The instance passed in at construction, usually the fragment itself. Every CourseView
        // request gets this same object.
        final CourseContract.CourseView view;

        public CourseModule(CourseContract.CourseView view) {
            this.view = view;
        }

        @Provides
        CourseContract.CourseView provideView(){return view;}

        @FragmentScope
        @Provides
        CourseContract.AbsCoursePresenter  providePresenter(CoursePresenter coursePresenter){return coursePresenter;}
    }

}
