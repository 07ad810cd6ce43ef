/*
 * Registers a subcomponent that performs member injection on MatchPlayersFragment, so a component
 * that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.matchdetail.MatchPlayersFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidMatchPlayersFragment.MatchPlayersFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidMatchPlayersFragment {

    private FragmentBuilder_ProvidMatchPlayersFragment() {}

    @ActivityScope
    @Subcomponent
    public interface MatchPlayersFragmentSubcomponent extends AndroidInjector<MatchPlayersFragment> {

        /**
         * Left empty because AndroidInjector.Builder already supplies seedInstance and build, and
         * the seeded fragment becomes a binding inside the subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MatchPlayersFragment> {

        }
    }

}
