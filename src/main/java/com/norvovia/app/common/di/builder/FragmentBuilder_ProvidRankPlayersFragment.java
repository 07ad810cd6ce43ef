/*
 * Registers a subcomponent that injects the members of RankPlayersFragment, so a component that
 * includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.ranking.RankPlayersFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidRankPlayersFragment.RankPlayersFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidRankPlayersFragment {

    private FragmentBuilder_ProvidRankPlayersFragment() {}

    @ActivityScope
    @Subcomponent
    public interface RankPlayersFragmentSubcomponent extends AndroidInjector<RankPlayersFragment> {

        /**
         * Left empty because AndroidInjector.Builder already provides seedInstance and build, and
         * the seeded fragment becomes a binding inside the subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<RankPlayersFragment> {

        }
    }

}
