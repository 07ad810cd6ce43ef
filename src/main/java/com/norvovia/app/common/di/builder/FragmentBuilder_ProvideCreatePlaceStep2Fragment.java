/*
 * Registers a subcomponent that injects the members of CreatePlaceStep2Fragment, so a component
 * that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceStep2Fragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvideCreatePlaceStep2Fragment.CreatePlaceStep2FragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvideCreatePlaceStep2Fragment {

    private FragmentBuilder_ProvideCreatePlaceStep2Fragment() {}

    @ActivityScope
    @Subcomponent
    public interface CreatePlaceStep2FragmentSubcomponent extends AndroidInjector<CreatePlaceStep2Fragment> {

        /**
         * The builder has no body because AndroidInjector.Builder supplies seedInstance and build,
         * and the fragment passed in becomes a binding of the subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<CreatePlaceStep2Fragment> {

        }
    }

}
