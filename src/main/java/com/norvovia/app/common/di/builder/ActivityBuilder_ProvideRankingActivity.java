/*
 * Dagger module declaring the subcomponent that injects RankingActivity for any including
 * component. It holds no bindings and cannot be instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.ranking.RankingActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideRankingActivity.RankingActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideRankingActivity {

    private ActivityBuilder_ProvideRankingActivity() {}

    @ActivityScope
    @Subcomponent
    public interface RankingActivitySubcomponent extends AndroidInjector<RankingActivity> {

        /**
         * Dagger fills in this builder; seedInstance binds the activity.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<RankingActivity> {

        }

    }
}
