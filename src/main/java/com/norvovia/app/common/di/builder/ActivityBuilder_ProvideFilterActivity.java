/*
 * Dagger module declaring a subcomponent that injects FilterActivity, available to every component
 * that includes it. It holds no bindings and is never instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.navcentral.FilterActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideFilterActivity.FilterActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideFilterActivity {

    private ActivityBuilder_ProvideFilterActivity() {}

    @ActivityScope
    @Subcomponent
    public interface FilterActivitySubcomponent extends AndroidInjector<FilterActivity> {

        /**
         * Dagger generates the implementation; seedInstance binds the activity into the graph.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<FilterActivity> {

        }

    }
}
