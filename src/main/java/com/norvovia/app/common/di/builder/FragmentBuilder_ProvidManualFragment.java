/*
 * Installs a Dagger subcomponent that injects ManualFragment, by naming it in this module's
 * subcomponents attribute.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.invite.ManualFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidManualFragment.ManualFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidManualFragment {

    private FragmentBuilder_ProvidManualFragment() {}

    @ActivityScope
    @Subcomponent
    public interface ManualFragmentSubcomponent extends AndroidInjector<ManualFragment> {

        /**
         * The empty builder is enough: AndroidInjector.Builder seeds it with the fragment being
         * injected, which then becomes a binding inside the subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ManualFragment> {

        }
    }

}
