/*
 * Registers a subcomponent that injects the members of MonthlyPlayersFragment, so a component that
 * includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.invite.MonthlyPlayersFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidMonthlyPlayersFragment.MonthlyPlayersFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidMonthlyPlayersFragment {

    /**
     * The private constructor keeps this holder from being instantiated or subclassed elsewhere,
     * because Dagger only reads its annotations.
     */
    private FragmentBuilder_ProvidMonthlyPlayersFragment() {}

    @ActivityScope
    @Subcomponent
    public interface MonthlyPlayersFragmentSubcomponent extends AndroidInjector<MonthlyPlayersFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MonthlyPlayersFragment> {

        }
    }

}
