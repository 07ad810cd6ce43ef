/*
 * Declares to Dagger a subcomponent that injects CreateMatchStep2Fragment, and installs it by
 * naming it in this module's subcomponents attribute.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchStep2Fragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidCreateMatchStep2Fragment.CreateMatchStep2FragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidCreateMatchStep2Fragment {

    /**
     * The private constructor keeps this abstract module from being created; Dagger only reads its
     * annotation.
     */
    private FragmentBuilder_ProvidCreateMatchStep2Fragment() {}

    @ActivityScope
    @Subcomponent
    public interface CreateMatchStep2FragmentSubcomponent extends AndroidInjector<CreateMatchStep2Fragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<CreateMatchStep2Fragment> {

        }
    }

}
