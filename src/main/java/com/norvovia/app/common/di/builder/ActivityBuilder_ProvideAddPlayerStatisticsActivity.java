/*
 * Dagger module that declares a subcomponent for injecting AddPlayerStatisticsActivity; a
 * component that includes this module can create it. The class exists only for its annotation, and
 * the private constructor prevents instances.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.matchdetail.AddPlayerStatisticsActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideAddPlayerStatisticsActivity.AddPlayerStatisticsActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideAddPlayerStatisticsActivity {

    private ActivityBuilder_ProvideAddPlayerStatisticsActivity() {}

    @ActivityScope
    @Subcomponent
    public interface AddPlayerStatisticsActivitySubcomponent extends AndroidInjector<AddPlayerStatisticsActivity> {

        /**
         * Dagger generates this builder, and seedInstance binds the activity being injected into
         * the subcomponent's graph.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<AddPlayerStatisticsActivity> {

        }
    }
}
