/*
 * Registers a subcomponent that performs member injection on MatchStatisticsFragment, so a
 * component that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.matchdetail.MatchStatisticsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidMatchStatisticsFragment.MatchStatisticsFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidMatchStatisticsFragment {

    private FragmentBuilder_ProvidMatchStatisticsFragment() {}

    @ActivityScope
    @Subcomponent
    public interface MatchStatisticsFragmentSubcomponent extends AndroidInjector<MatchStatisticsFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<MatchStatisticsFragment> {

        }
    }

}
