/*
 * Gives Dagger a subcomponent that injects MatchInfoFragment, installed through the subcomponents
 * attribute of this otherwise empty abstract module.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.matchdetail.MatchInfoFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponents attribute makes the subcomponent below a child of whichever component includes
 * this module.
 */
@Module(subcomponents = FragmentBuilder_ProvidMatchInfoFragment.MatchInfoFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidMatchInfoFragment {

    private FragmentBuilder_ProvidMatchInfoFragment() {}

    @ActivityScope
    @Subcomponent
    public interface MatchInfoFragmentSubcomponent extends AndroidInjector<MatchInfoFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MatchInfoFragment> {

        }
    }

}
