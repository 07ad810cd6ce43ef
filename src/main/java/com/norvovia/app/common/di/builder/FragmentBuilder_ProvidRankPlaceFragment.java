/*
 * Registers a subcomponent that performs member injection on RankPlaceFragment, so a component
 * that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.ranking.RankPlaceFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidRankPlaceFragment.RankPlaceFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidRankPlaceFragment {

    /**
     * The private constructor keeps this holder from being instantiated or subclassed elsewhere,
     * because only its annotations matter.
     */
    private FragmentBuilder_ProvidRankPlaceFragment() {}

    @ActivityScope
    @Subcomponent
    public interface RankPlaceFragmentSubcomponent extends AndroidInjector<RankPlaceFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<RankPlaceFragment> {

        }
    }

}
