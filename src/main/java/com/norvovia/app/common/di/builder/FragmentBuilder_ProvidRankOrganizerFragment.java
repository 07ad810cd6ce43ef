/*
 * Registers a subcomponent whose only job is member injection on RankOrganizerFragment, so a
 * component that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.ranking.RankOrganizerFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidRankOrganizerFragment.RankOrganizerFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidRankOrganizerFragment {

    private FragmentBuilder_ProvidRankOrganizerFragment() {}

    @ActivityScope
    @Subcomponent
    public interface RankOrganizerFragmentSubcomponent extends AndroidInjector<RankOrganizerFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<RankOrganizerFragment> {

        }
    }

}
