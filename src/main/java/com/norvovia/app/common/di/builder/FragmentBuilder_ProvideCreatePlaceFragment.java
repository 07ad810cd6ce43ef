/*
 * Registers a subcomponent that performs member injection on CreatePlaceFragment, so a component
 * that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvideCreatePlaceFragment.CreatePlaceFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvideCreatePlaceFragment {

    /**
     * The private constructor keeps this holder from being instantiated or subclassed elsewhere,
     * because Dagger only reads its annotations.
     */
    private FragmentBuilder_ProvideCreatePlaceFragment() {}

    @ActivityScope
    @Subcomponent
    public interface CreatePlaceFragmentSubcomponent extends AndroidInjector<CreatePlaceFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<CreatePlaceFragment> {

        }
    }

}
