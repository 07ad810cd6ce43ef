/*
 * Registers a subcomponent whose only job is member injection on RankStatisticsFragment, so a
 * component that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.ranking.RankStatisticsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidRankStatisticsFragment.RankStatisticsFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidRankStatisticsFragment {

    private FragmentBuilder_ProvidRankStatisticsFragment() {}

    @ActivityScope
    @Subcomponent
    public interface RankStatisticsFragmentSubcomponent extends AndroidInjector<RankStatisticsFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<RankStatisticsFragment> {

        }
    }

}
