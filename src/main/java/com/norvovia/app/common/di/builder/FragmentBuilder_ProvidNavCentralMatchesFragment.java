/*
 * Registers a subcomponent that injects the members of NavCentralMatchesFragment, so a component
 * that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.fragment.NavCentralMatchesFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidNavCentralMatchesFragment.NavCentralMatchesFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidNavCentralMatchesFragment {

    private FragmentBuilder_ProvidNavCentralMatchesFragment() {}

    @ActivityScope
    @Subcomponent
    public interface NavCentralMatchesFragmentSubcomponent extends AndroidInjector<NavCentralMatchesFragment> {

        /**
         * The builder has no body because AndroidInjector.Builder supplies seedInstance and build,
         * and the fragment passed in becomes a binding of the subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<NavCentralMatchesFragment> {

        }
    }

}
