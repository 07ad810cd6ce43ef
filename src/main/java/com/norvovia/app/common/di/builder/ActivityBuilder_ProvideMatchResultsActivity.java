/*
 * Declares, as a Dagger module, a subcomponent that injects MatchResultsActivity for any component
 * that includes this module. The class has no bindings and cannot be instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.results.MatchResultsActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideMatchResultsActivity.MatchResultsActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideMatchResultsActivity {

    private ActivityBuilder_ProvideMatchResultsActivity() {}

    /**
     * ActivityScope ties scoped objects to one subcomponent, that is, to one activity instance.
     */
    @ActivityScope
    @Subcomponent
    public interface MatchResultsActivitySubcomponent extends AndroidInjector<MatchResultsActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MatchResultsActivity> {

        }

    }
}
