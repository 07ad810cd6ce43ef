/*
 * Registers a subcomponent that performs member injection on SelectPlaceFragment, so a component
 * that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectPlaceFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvideSelectPlaceFragment.SelectPlaceFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvideSelectPlaceFragment {

    private FragmentBuilder_ProvideSelectPlaceFragment() {}

    @ActivityScope
    @Subcomponent
    public interface SelectPlaceFragmentSubcomponent extends AndroidInjector<SelectPlaceFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SelectPlaceFragment> {

        }
    }

}
