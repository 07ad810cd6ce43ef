/*
 * Dagger module that registers the MatchDetailActivity injector subcomponent with any component
 * including it. The private constructor and the abstract class leave the annotation as its only
 * use.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideMatchDetailActivity.MatchDetailActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideMatchDetailActivity {

    private ActivityBuilder_ProvideMatchDetailActivity() {}

    @ActivityScope
    @Subcomponent
    public interface MatchDetailActivitySubcomponent extends AndroidInjector<MatchDetailActivity> {

        /**
         * Dagger generates this builder; seedInstance supplies the activity instance.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MatchDetailActivity> {

        }

    }
}
